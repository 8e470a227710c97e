package com.baidu.platformsdk.pay.channel.mo9;

import android.content.Context;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.channel.web.WebPayController;
import com.baidu.platformsdk.pay.coder.CashOrderJumpResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.OnPayResultListener;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 先玩后付：下现金订单（355；金额不固定的订单先在金额页选金额），在返回的页面上完成支付，
 * 页面的结果交给结果查询。子类可换下单请求（requestOrder）和订单的去处（onOrder）。
 */
public class Mo9PayFlow extends NamedPayChannel {

    private PayMoneyView payPage;

    public Mo9PayFlow() {
        this(PayConstants.ChannelNames.MO9_CREDIT);
    }

    protected Mo9PayFlow(String channelName) {
        super(channelName);
    }

    @Override
    protected void execute() {
        // The page is created even for a fixed amount, because submitOrder uses it for progress
        // and its context.
        payPage = new PayMoneyView(viewManager);
        if (orderInfo.isFixedAmount()) {
            submitPay();
            submitOrder();
        } else {
            showPayMoneyPage(payPage, new Runnable() {

                @Override
                public void run() {
                    submitOrder();
                }
            });
        }
    }

    private void submitOrder() {
        payPage.showProgress();
        // A false return means no request was sent, so no callback will hide the progress.
        if (!requestOrder(payPage.getContext(), new ResultCallback<Object>() {
            @Override
            public void onCallback(int resultCode, String msg, Object order) {
                payPage.hideProgress();
                if (resultCode == 0) {
                    onOrder(order);
                } else if (PayErrorCodes.isFailure(resultCode)) {
                    startPay(PayStatus.fail, msg, "");
                } else {
                    // Other codes keep the user where they are so they can try again.
                    PayDialogUtils.showPayError(payPage.getContext());
                }
            }
        })) {
            payPage.hideProgress();
            PayDialogUtils.showNetworkError(payPage.getContext());
        }
    }

    /**
     * A subclass that replaces this request must also override onOrder when its reply is not a
     * CashOrderJumpResult.
     */
    protected boolean requestOrder(Context context, ResultCallback callback) {
        return RequestStarter.submitCashOrderJump(context, selectedChannel, cashierInfo, payParams,
                voucherInfo, orderInfo, callback);
    }

    protected void onOrder(Object order) {
        final CashOrderJumpResult jump = (CashOrderJumpResult) order;
        WebPayController page = new WebPayController(viewManager);
        page.setUrl(jump.getJumpUrl());
        page.setOnPayResultListener(new OnPayResultListener() {
            @Override
            public void onPayResult(int resultCode, String msg) {
                // 离开页面时订单仍可能已付（如扫码），按已提交查询
                PayStatus status = resultCode == WebPayController.RESULT_SUCCESS ? PayStatus.success
                        : resultCode == WebPayController.RESULT_FAILURE ? PayStatus.fail : PayStatus.submit;
                startPay(status, msg, jump.getCashOrderSerial());
            }
        });
        viewManager.showNext(page, null);
    }
}
