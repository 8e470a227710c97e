/*
 * Carries the outcome of a balance-style payment reply: the server's CashOrderSerial and the
 * BalanceInfo that BalanceCoder.parseResponse builds, with the amount split into an integer and a
 * divisor.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.BalanceInfo;

public class BalanceResult {

    /**
     * 交易流水号
     */
    private String cashOrderSerial;

    private BalanceInfo payInfo;

    public String getCashOrderSerial() {
        return cashOrderSerial;
    }

    public void setCashOrderSerial(String cashOrderSerial) {
        this.cashOrderSerial = cashOrderSerial;
    }

    public BalanceInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(BalanceInfo payInfo) {
        this.payInfo = payInfo;
    }

}
