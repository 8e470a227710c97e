package com.baidu.platformsdk.pay.channel.currency;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.mo9.Mo9PayFlow;
import com.baidu.platformsdk.pay.coder.BalanceResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 91豆支付：按本次支付金额从玩家的91豆余额扣款（余额支付请求），下单即付
 */
public class Bean91PayFlow extends Mo9PayFlow {

    public Bean91PayFlow() {
        // The no-argument constructor uses the BEAN_91 channel name. Subclasses pass their own
        // name to reuse this flow.
        this(PayConstants.ChannelNames.BEAN_91);
    }

    /**
     * 以同样的余额支付扣其他币种的渠道
     */
    protected Bean91PayFlow(String channelName) {
        super(channelName);
    }

    @Override
    protected boolean requestOrder(Context context, ResultCallback callback) {
        PayDialogUtils.logOrder(this.getClass(), orderInfo);
        // 376 sends the pay amount that submitPay or the amount page put in the order
        return RequestStarter.submitPaymentPrepay(context, selectedChannel, orderInfo,
                payParams, voucherInfo, callback);
    }

    @Override
    protected void onOrder(Object order) {
        // Balance payment settles when the order is placed, so success is reported at once with
        // the serial and no page is shown. The cast assumes the balance request replies with
        // BalanceResult.
        startPay(PayStatus.success, null, ((BalanceResult) order).getCashOrderSerial());
    }
}
