package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 界面控制器：一个界面，由ViewControllerManager压栈显示在容器Activity中
 */
public abstract class ViewController {

    protected ViewControllerManager manager;

    private View contentView;

    private Bundle bundle;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    /**
     * Builds the view on the first show only; a screen shown again from the stack keeps its view.
     */
    View getContentView(Bundle bundle) {
        // The bundle is replaced on every show, even when the view is kept, so getBundle returns
        // the latest one.
        this.bundle = bundle;
        if (contentView == null) {
            contentView = onCreateView(getActivity());
            // onInitView runs once, right after onCreateView, with the same view.
            onInitView(getActivity(), contentView);
        }
        return contentView;
    }

    /**
     * Lets the manager tell a first show from a return before it builds the view.
     */
    boolean isViewCreated() {
        return contentView != null;
    }

    protected abstract View onCreateView(Activity activity);

    protected void onInitView(Activity activity, View contentView) {
    }

    /**
     * @param firstShow true on the first show, false when shown again from the stack
     * @param bundle the Bundle this screen is shown with
     */
    protected void onResume(boolean firstShow, Bundle bundle) {
    }

    /**
     * @return true when the screen handled back itself
     */
    public boolean onBackPressed() {
        return false;
    }

    protected void onScreenOrientationChanged() {
    }

    /**
     * Called when the screen is replaced without the stack, left through showPrevious, or when the
     * container is destroyed.
     */
    protected void onDestory() {
    }

    /**
     * Both come from the manager, so both are the container Activity.
     */
    public Context getContext() {
        return manager.getActivity();
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public ViewControllerManager getViewControllerManager() {
        return manager;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void finishActivityFromController() {
        manager.finishActivity();
    }

    /**
     * True while an earlier screen is on the stack.
     */
    public boolean canGoBack() {
        return manager.canGoBack();
    }

    /**
     * Returns false and changes nothing when there is no earlier screen.
     */
    public boolean showPrevious(Bundle bundle) {
        return manager.showPrevious(bundle);
    }

    public void showNextFromController(ViewController controller, Bundle bundle) {
        manager.showNext(controller, bundle);
    }

    public void showNextWithoutStackFromController(ViewController controller, Bundle bundle) {
        manager.showNextWithoutStack(controller, bundle);
    }

    /**
     * Stores the result and closes the container.
     */
    public void setFinishActivityCallbackResult(int resultCode, String resultDesc, Object data) {
        manager.setFinishActivityCallbackResult(resultCode, resultDesc, data);
    }

    /**
     * Stores the result; the screen stays.
     */
    public void setActivityCallbackResult(int resultCode, String resultDesc, Object data) {
        manager.setActivityCallbackResult(resultCode, resultDesc, data);
    }

    public void loadStatusShow(int textId) {
        // textId is a string resource id.
        loadStatusShow(getContext().getString(textId));
    }

    public void loadStatusShow(String text) {
        manager.showLoading(text);
    }

    public void loadStatusHide() {
        manager.hideLoading();
    }
}
