package com.baidu.platformsdk.pay.channel.ali;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.mo9.Mo9PayFlow;
import com.baidu.platformsdk.pay.coder.ParameterResult;
import com.baidu.platformsdk.pay.result.PayStatus;

import walletapp.WalletApp;

/**
 * 支付宝快捷：下单取支付参数（367），交给支付宝完成支付；未付款按取消结束
 */
public class AliPayFlow extends Mo9PayFlow {

    public AliPayFlow() {
        // Uses the ALI_FAST channel name. Subclasses pass their own name through the protected
        // constructor.
        this(PayConstants.ChannelNames.ALI_FAST);
    }

    protected AliPayFlow(String channelName) {
        super(channelName);
    }

    @Override
    protected boolean requestOrder(Context context, ResultCallback callback) {
        return RequestStarter.submitParameterOrder(context, selectedChannel, cashierInfo, payParams,
                voucherInfo, orderInfo, callback);
    }

    @Override
    protected void onOrder(Object order) {
        // This order comes from the requestOrder above, so it is a ParameterResult.
        final ParameterResult result = (ParameterResult) order;
        WalletApp.pay(viewManager.getActivity(), result.getParameter(), new WalletApp.PayCallback() {
            @Override
            public void onPayResult(boolean paid) {
                // The cash order serial from the order result is passed on whether or not the
                // player paid.
                startPay(paid ? PayStatus.success : PayStatus.cancel, null, result.getCashOrderSerial());
            }
        });
    }
}
