/*
 * Holds one parsed wallet order reply: the cash order serial, the parameter string handed to the
 * pay SDK, and an upgrade URL and version used when the wallet app must be installed or updated.
 * The upgradeVersion field stays 0 when the reply carries none.
 */
package com.baidu.platformsdk.pay.channel.weixin;

public class WeixinOrderInfo {

    private String cashOrderSerial; // 订单
    private String upgradeUrl; // 升级地址
    private int upgradeVersion; // 升级版本
    private String parameter; // 支付参考参数

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public int getUpgradeVersion() {
        return upgradeVersion;
    }
    
    public void setUpgradeVersion(int upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }
}
