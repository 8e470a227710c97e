/*
 * Holds the cash order serial that CardPayCoder and CardPayWithPwdCoder read from a successful
 * reply.
 */
package com.baidu.platformsdk.pay.coder;

public class CardPayResult {

    // 流水号 
	private String cashOrderSerial;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }
}
