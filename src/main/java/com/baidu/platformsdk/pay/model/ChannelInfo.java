package com.baidu.platformsdk.pay.model;

/**
 * 合并支付信息，以 MergePayment {Ver, PayID} 发送。
 */
public class ChannelInfo {
    public static final ChannelInfo DEFAULT = new ChannelInfo("0", "");
    // 余额合并支付
    public static final ChannelInfo BALANCE = new ChannelInfo("1", "Balance");

    /**
     * Set only in the constructor, so the shared DEFAULT and BALANCE instances cannot be altered.
     */
    private String ver;
    private String payId;

    public ChannelInfo(String ver, String payId) {
        this.ver = ver;
        this.payId = payId;
    }

    public String getVer() {
        return ver;
    }

    public String getPayId() {
        return payId;
    }
}
