package com.baidu.platformsdk.pay.channel.currency;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.coder.BalanceResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 91豆支付：按本次支付金额从玩家的91豆余额扣款（余额支付请求）
 */
public class Bean91PayFlow extends NamedPayChannel {

    private PayMoneyView payPage;

    public Bean91PayFlow() {
        this(PayConstants.ChannelNames.BEAN_91);
    }

    /**
     * 以同样的余额支付扣其他币种的渠道
     */
    protected Bean91PayFlow(String channelName) {
        super(channelName);
    }

    @Override
    public void execute() {
        payPage = new PayMoneyView(viewManager);
        if (orderInfo.isFixedAmount()) {
            submitPay();
            requestOrder();
        } else {
            showPayMoneyPage(payPage, new Runnable() {

                @Override
                public void run() {
                    requestOrder();
                }
            });
        }
    }

    private void requestOrder() {
        payPage.showProgress();
        PayDialogUtils.logOrder(this.getClass(), orderInfo);
        // 376 sends the pay amount that submitPay or the amount page put in the order
        if (!RequestStarter.submitPaymentPrepay(payPage.getContext(), selectedChannel, orderInfo,
                payParams, voucherInfo, new ResultCallback<BalanceResult>() {
                    @Override
                    public void onCallback(int resultCode, String msg, BalanceResult result) {
                        payPage.hideProgress();
                        if (resultCode == 0) {
                            startPay(PayStatus.success, msg, result.getCashOrderSerial());
                        } else if (PayErrorCodes.isFailure(resultCode)) {
                            startPay(PayStatus.fail, msg, "");
                        } else {
                            PayDialogUtils.showPayError(payPage.getContext());
                        }
                    }
                })) {
            payPage.hideProgress();
            PayDialogUtils.showNetworkError(payPage.getContext());
        }
    }
}
