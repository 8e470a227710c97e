/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay): the installed
 * versions of the helper plug-in and of WeChat, 0 when not installed.
 */
package com.baidu.platformsdk.wxpay;

public class BDPWXPayVersion {

    private final int plugInVersion;
    private final int weiXinVersion;

    BDPWXPayVersion(int plugInVersion, int weiXinVersion) {
        this.plugInVersion = plugInVersion;
        this.weiXinVersion = weiXinVersion;
    }

    public int getWeiXinPlugInSDKVersion() {
        return BDPWXPaySDK.SDK_VERSION;
    }

    public int getWeiXinPlugInVersion() {
        return plugInVersion;
    }

    public int getWeiXinVersion() {
        return weiXinVersion;
    }
}
