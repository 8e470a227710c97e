package com.baidu.platformsdk.account;

/**
 * 百度账号（SAPI）登录结果
 */
public interface LoginCallback {

    /**
     * Called with the login outcome, its description and any result data.
     */
    void onLoginResult(int resultCode, String resultDesc, Object data);
}
