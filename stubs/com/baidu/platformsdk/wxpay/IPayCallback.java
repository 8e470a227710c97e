/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay, a separate vendor
 * plug-in): a result with a code and a message.
 */
package com.baidu.platformsdk.wxpay;

public interface IPayCallback {

    void onCallback(int resultCode, String resultDes);
}
