package com.baidu.platformsdk.pay.channel.mo9;

import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.PayConstants;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.web.WebPayController;
import com.baidu.platformsdk.pay.coder.CashOrderJumpResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.pay.result.OnPayResultListener;
import com.baidu.platformsdk.pay.result.PayStatus;

/**
 * 先玩后付：下现金订单（355），在返回的页面上完成支付，页面的结果交给结果查询
 */
public class Mo9PayFlow extends NamedPayChannel {

    public Mo9PayFlow() {
        this(PayConstants.ChannelNames.MO9_CREDIT);
    }

    /**
     * 同样由页面完成订单的渠道（二维码支付）
     */
    protected Mo9PayFlow(String channelName) {
        super(channelName);
    }

    @Override
    protected void execute() {
        submitPay();
        final CashierParams cashier = flowManager.getCashier();
        cashier.showLoading();
        if (!RequestStarter.submitCashOrderJump(cashier.getContext(), selectedChannel, cashierInfo,
                payParams, voucherInfo, orderInfo, new ResultCallback<CashOrderJumpResult>() {
                    @Override
                    public void onCallback(int resultCode, String msg, CashOrderJumpResult result) {
                        cashier.hideLoading();
                        if (resultCode == 0) {
                            showPayPage(result);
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

    private void showPayPage(final CashOrderJumpResult order) {
        WebPayController page = new WebPayController(viewManager);
        page.setUrl(order.getJumpUrl());
        page.setOnPayResultListener(new OnPayResultListener() {
            @Override
            public void onPayResult(int resultCode, String msg) {
                // 离开页面时订单仍可能已付（如扫码），按已提交查询
                PayStatus status = resultCode == WebPayController.RESULT_SUCCESS ? PayStatus.success
                        : resultCode == WebPayController.RESULT_FAILURE ? PayStatus.fail : PayStatus.submit;
                startPay(status, msg, order.getCashOrderSerial());
            }
        });
        viewManager.showNext(page, null);
    }
}
