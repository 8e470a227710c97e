/*
 * Pays an order with vouchers in one step, with no amount page. execute shows loading, submits a
 * cash order through RequestStarter, and ends with startPayWithDefault carrying CHANNEL_ID.
 * checkChannelReady returns true in every case. payType is set only by the second constructor and
 * only decides which success action is logged.
 */
package com.baidu.platformsdk.pay.channel.voucher;

import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.pay.cashier.CashierParams;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.coder.CashOrderResult;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.utils.ActionLogger;

/**
 * 凭证支付
 */
public class VoucherPayChannel extends NamedPayChannel {

    /**
     * These are the values for payType; the one-argument constructor leaves payType at 0, which
     * equals TYPE_VOUCHER.
     */
    public static final int TYPE_VOUCHER = 0;
    public static final int TYPE_KUDIAN = 1;

    /**
     * Supplies the context and the loading indicator for the whole request. execute dereferences
     * it first, so it must not be null.
     */
    private CashierParams cashierParams;

    /**
     * Set only in the success branch, just before it is read for the serial. The failure branch
     * also reads it, and there it holds an earlier success's value or null.
     */
    private CashOrderResult cashOrderResult;

    private int payType;

    /**
     * Passed with every final status that this channel reports.
     */
    private static final String CHANNEL_ID = "10001";

    public VoucherPayChannel(CashierParams cashierParams) {
        super(null);
        this.cashierParams = cashierParams;
    }

    /**
     * 指定支付类型的构造
     */
    public VoucherPayChannel(CashierParams cashierParams, int payType) {
        super(null);
        this.cashierParams = cashierParams;
        this.payType = payType;
    }

    @Override
    protected boolean checkChannelReady() {
        return true;
    }

    @Override
    public void execute() {
        cashierParams.showLoading();
        PayDialogUtils.logOrder(this.getClass(), orderInfo);
        // A false return is treated as a send failure: loading is hidden and a network error
        // shown. A true return records tag 229 and leaves the rest to the callback.
        if (!RequestStarter.submitCashOrder(cashierParams.getContext(), payParams,
                voucherInfo, orderInfo, new ResultCallback() {
                    @Override
                    public void onCallback(int resultCode, String msg,
                                           Object data) {
                        handleCallback(resultCode, msg, (CashOrderResult) data);
                    }

                    public void handleCallback(int resultCode, String msg,
                                               CashOrderResult result) {
                        cashierParams.hideLoading();
                        // On success an action is logged according to payType; a value other than
                        // the two known types logs nothing. The flow then finishes as success.
                        // Failure codes finish as fail. Any other code only shows a pay error and
                        // does not finish the flow.
                        if (resultCode == 0) {
                            if (payType == TYPE_KUDIAN) {
                                ActionLogger.getInstance(cashierParams.getContext()).logAction(
                                        "pay_kudian_success");
                            } else if (payType == TYPE_VOUCHER) {
                                ActionLogger.getInstance(cashierParams.getContext()).logAction(
                                        "pay_voucher_success");
                            }
                            cashOrderResult = result;
                            startPayWithDefault(PayStatus.success, msg,
                                    cashOrderResult == null ? ""
                                            : cashOrderResult
                                            .getCashOrderSerial(),
                                    VoucherPayChannel.CHANNEL_ID);
                        } else if (PayErrorCodes
                                .isFailure(resultCode)) {
                            startPayWithDefault(PayStatus.fail, msg,
                                    cashOrderResult == null ? ""
                                            : cashOrderResult
                                            .getCashOrderSerial(),
                                    VoucherPayChannel.CHANNEL_ID);
                        } else {
                            PayDialogUtils.showPayError(cashierParams
                                    .getContext());
                        }
                    }
                })) {
            cashierParams.hideLoading();
            PayDialogUtils.showNetworkError(cashierParams.getContext());
        } else {
            TagRecorder.onTag(
                    cashierParams.getContext(),
                    TagBuilder.create(229).mark(true));
        }
    }

}
