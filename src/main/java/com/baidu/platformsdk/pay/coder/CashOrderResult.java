package com.baidu.platformsdk.pay.coder;

/**
 * Holds the serial parsed by CashOrderCoder, which is never empty there.
 */
public class CashOrderResult {

    // 流水号 
	private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
