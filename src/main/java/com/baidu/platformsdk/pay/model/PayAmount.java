package com.baidu.platformsdk.pay.model;

/**
 * 回调给游戏服务器的信息：回调地址与透传参数。
 */
public class PayAmount {
    /**
     * Both values are fixed at construction and passed through unchanged.
     */
    private String callbackUrl;
    private String extInfo;

    public PayAmount(String callbackUrl, String extInfo) {
        this.callbackUrl = callbackUrl;
        this.extInfo = extInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getExtInfo() {
        return extInfo;
    }
}
