package com.baidu.platformsdk.pay.cashier.callback;

/**
 * 余额支付验证结果
 */
public interface BalanceCallback {
    /**
     * CashierParams.verifyPayment returns true without ever calling this.
     */
    void onResult(boolean verified);
}
