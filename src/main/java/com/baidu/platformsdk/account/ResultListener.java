package com.baidu.platformsdk.account;

/**
 * 内嵌表单的结果
 */
public interface ResultListener {

    /**
     * extraData is null when a verification code request fails.
     */
    void onResult(int resultCode, String message, Object extraData);
}
