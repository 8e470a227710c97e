package com.baidu.platformsdk.controller;

import com.baidu.platformsdk.pay.center.PayPage;

/**
 * 支付页中的界面：数据由PayPage送达，横竖屏切换时重新进入
 */
public abstract class OrientationViewController extends ViewController {

    public OrientationViewController(ViewControllerManager manager, PayPage page) {
        super(manager);
    }

    /**
     * The page's data has arrived.
     */
    protected <T> void onLoadData(T data) {
    }

    @Override
    protected void onScreenOrientationChanged() {
        // An orientation change calls onEnterNewScreenOrientation on the current screen; the view
        // is not rebuilt.
        onEnterNewScreenOrientation();
    }

    protected void onEnterNewScreenOrientation() {
    }

    /**
     * The page's state changed (0 load failed, may retry; 1 failed for good) while this screen is
     * shown.
     */
    protected void onPartOperation(int state) {
    }

    /**
     * The same, while another screen is on top.
     */
    protected void onPartOperationUnCurrShowViewCtrl(int state) {
    }
}
