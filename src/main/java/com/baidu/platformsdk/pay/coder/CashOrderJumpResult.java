/*
 * Holds the two strings CashOrderJumpCoder reads from a successful reply: the cash order serial
 * and the URL to jump to.
 */
package com.baidu.platformsdk.pay.coder;

public class CashOrderJumpResult {
    private String jumpUrl;
    private String cashOrderSerial;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

}
