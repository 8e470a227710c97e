package com.baidu.platformsdk.kkauth;

/**
 * 玩刻授权结果：0成功（resultDesc为授权码），1、2失败
 */
public interface KKAuthCallback {

    /**
     * resultDesc carries the auth code only when resultCode is 0.
     */
    void onCallback(int resultCode, String resultDesc);
}
