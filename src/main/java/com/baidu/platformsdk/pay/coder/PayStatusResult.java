package com.baidu.platformsdk.pay.coder;

/**
 * Result of the SDK package pay request (387): the status, the cash order serial and the jump
 * info.
 */
public class PayStatusResult {
    /**
     * Plain holder filled from the 387 reply; status is 0 and the strings null until their setters
     * are called.
     */
    private int status;
    private String cashOrderSerial;
    private String jumpInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public String getJumpInfo() {
        return jumpInfo;
    }

    public void setJumpInfo(String jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
