package com.baidu.platformsdk.pay.channel.sdk;

import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.flow.ChannelListBase;

/**
 * 收银台按整单金额支付：把收银台当前的渠道组交给该组的支付流程
 */
public class SdkPayFlow extends ChannelListBase {

    protected CashierParams cashier;

    public SdkPayFlow(CashierParams cashier) {
        this.cashier = cashier;
    }

    @Override
    protected void execute() {
        // Passing false and amount 0 pays the whole order. ChargePayFlow passes true and the
        // remaining bank amount.
        cashier.getPayController().startPay(orderInfo, channelGroup, payParams, voucherInfo, false,
                null, 0, viewManager);
    }
}
