package com.baidu.platformsdk.pay.channel.ali;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.coder.ParameterResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.PayStatus;

import walletapp.WalletApp;

/**
 * 支付宝快捷：下单取支付参数（367），交给支付宝完成支付；未付款按取消结束
 */
public class AliPayFlow extends NamedPayChannel {

    public AliPayFlow() {
        this(PayConstants.ChannelNames.ALI_FAST);
    }

    /**
     * 同样把支付参数交给钱包应用的渠道（QQ 钱包）
     */
    protected AliPayFlow(String channelName) {
        super(channelName);
    }

    @Override
    protected void execute() {
        submitPay();
        final CashierParams cashier = flowManager.getCashier();
        cashier.showLoading();
        if (!requestOrder(new ResultCallback<ParameterResult>() {
            @Override
            public void onCallback(int resultCode, String msg, final ParameterResult result) {
                cashier.hideLoading();
                if (resultCode == 0) {
                    WalletApp.pay(cashier.getActivity(), result.getParameter(), new WalletApp.PayCallback() {
                        @Override
                        public void onPayResult(boolean paid) {
                            startPay(paid ? PayStatus.success : PayStatus.cancel, null,
                                    result.getCashOrderSerial());
                        }
                    });
                } else if (PayErrorCodes.isFailure(resultCode)) {
                    startPay(PayStatus.fail, msg, "");
                } else {
                    PayDialogUtils.showPayError(cashier.getContext());
                }
            }
        })) {
            cashier.hideLoading();
            PayDialogUtils.showNetworkError(cashier.getContext());
        }
    }

    protected boolean requestOrder(ResultCallback<ParameterResult> callback) {
        return RequestStarter.submitParameterOrder(viewManager.getActivity(), selectedChannel,
                cashierInfo, payParams, voucherInfo, orderInfo, callback);
    }
}
