/*
 * Carries the reply of a card pay or bind-card request into the SMS steps: the SMS flag, the cash
 * order serial and the bank order serial. SmsSendCoder and SmsValidateCoder read these serials
 * back.
 */
package com.baidu.platformsdk.pay.coder;

public class SmsConfirmResult {

    /**
     * 是否需要短信确认
     */
    private boolean smsConfirm;

    // 流水号 
	private String cashOrderSerial;

    // 银行返回的码 
	private String bankOrderSerial;

    public boolean getSmsConfirm() {
        return smsConfirm;
    }

    /**
     * Alias of getSmsConfirm; both read the same field.
     */
    public boolean needsSmsVerify() { return smsConfirm; }

    public void setSmsConfirm(boolean smsConfirm) {
        this.smsConfirm = smsConfirm;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    /**
     * Returns the cash order serial, not the bank order serial.
     */
    public String getOrderId() { return cashOrderSerial; }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getBankOrderSerial() {
        return bankOrderSerial;
    }

    public void setBankOrderSerial(String bankOrderSerial) {
        this.bankOrderSerial = bankOrderSerial;
    }
}
