package com.baidu.platformsdk.account.util;

/**
 * 提示框关闭回调
 */
public interface NoticeCallback {

    /**
     * Called after the dialog has been dismissed, however the dismissal happened.
     */
    void onClosed();
}
