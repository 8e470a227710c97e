package com.baidu.platformsdk.pay.channel.qqwallet;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.ali.AliPayFlow;
import com.baidu.platformsdk.pay.coder.ParameterResult;

/**
 * QQ 钱包：下单取支付参数（353），交给 QQ 钱包完成支付
 */
public class QQWalletPayFlow extends AliPayFlow {

    public QQWalletPayFlow() {
        super(PayConstants.ChannelNames.QQ_WALLET);
    }

    @Override
    protected boolean requestOrder(ResultCallback<ParameterResult> callback) {
        return RequestStarter.submitQqWalletOrder(viewManager.getActivity(), selectedChannel,
                cashierInfo, payParams, voucherInfo, orderInfo, callback);
    }
}
