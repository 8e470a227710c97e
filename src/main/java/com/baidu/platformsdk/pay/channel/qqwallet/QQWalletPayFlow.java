package com.baidu.platformsdk.pay.channel.qqwallet;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.ali.AliPayFlow;

/**
 * QQ 钱包：下单取支付参数（353），交给 QQ 钱包完成支付
 */
public class QQWalletPayFlow extends AliPayFlow {

    public QQWalletPayFlow() {
        super(PayConstants.ChannelNames.QQ_WALLET);
    }

    @Override
    protected boolean requestOrder(Context context, ResultCallback callback) {
        // Only the order request is replaced. Everything after ordering runs as in AliPayFlow.
        return RequestStarter.submitQqWalletOrder(context, selectedChannel, cashierInfo, payParams,
                voucherInfo, orderInfo, callback);
    }
}
