package com.baidu.platformsdk.pay.channel.charge;

import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.sdk.SdkPayFlow;

/**
 * 代金券或酷点不足额：余下的金额（订单上已设的支付金额）经当前渠道组的支付流程支付
 */
public class ChargePayFlow extends SdkPayFlow {

    public ChargePayFlow(CashierParams cashier) {
        super(cashier);
    }

    @Override
    protected void execute() {
        // true together with getBankAmount pays only the remainder. SdkPayFlow passes false and 0
        // to pay the whole order.
        cashier.getPayController().startPay(orderInfo, channelGroup, payParams, voucherInfo, true,
                null, orderInfo.getBankAmount(), viewManager);
    }
}
