/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay, a separate vendor
 * plug-in): the auth result. Codes: 0 ok, 1 helper app missing, 2 helper app too old, 3 cancelled.
 */
package com.baidu.platformsdk.wxpay;

public interface IAuthCallback {

    void onCallback(int resultCode, String resultDes, String authCode, String token);
}
