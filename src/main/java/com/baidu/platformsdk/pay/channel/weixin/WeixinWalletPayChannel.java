/*
 * Drives a wallet-app payment. execute logs the action, creates a PayMoneyView, and either
 * requests an order at once for fixed amounts or shows an amount page whose pick triggers the
 * request. requestWeixinOrder sends the SDK, plugin and app versions from BDPWXPaySDK with the
 * order. The reply goes into weixinOrder, and its code decides the next step: pay, offer an
 * install or update, step back, fail, or show an error. performPay hands the order parameter to
 * the cloud-game payment page or to BDPWXPaySDK.pay, mapping SDK codes through mapResultCode
 * before startPay.
 */
package com.baidu.platformsdk.pay.channel.weixin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.operationsdk.BDGameSDK;
import com.baidu.platformsdk.analytics.StatisticsReporter;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.analytics.TagBuilder;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.pay.channel.flow.NamedPayChannel;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.model.PayDialogUtils;
import com.baidu.platformsdk.pay.model.PayErrorCodes;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.utils.LogUtils;
import com.baidu.platformsdk.utils.ActionLogger;
import com.baidu.platformsdk.utils.ResUtils;
import com.baidu.platformsdk.widget.CommonDialog;
import com.baidu.platformsdk.wxpay.BDPWXPaySDK;
import com.baidu.platformsdk.wxpay.BDPWXPayVersion;
import com.baidu.platformsdk.wxpay.IPayCallback;

import java.util.Hashtable;

public class WeixinWalletPayChannel extends NamedPayChannel {
    /**
     * Created again on each start. Its context and activity serve every dialog, toast and SDK
     * call, so the other methods depend on startWechatPay having run first.
     */
    private PayMoneyView payPage;

    /**
     * Overwritten by every order callback, even a failed one, so downloadPlugin and performPay
     * read the latest reply, which may be null.
     */
    private WeixinOrderInfo weixinOrder;
    private static final String CHANNEL_NAME = "WeixinWallet";

    public WeixinWalletPayChannel() {
        super(CHANNEL_NAME);
    }

    @Override
    public void execute() {
        startWechatPay();
    }

    private void startWechatPay() {
        ActionLogger.getInstance(viewManager.getActivity()).logAction("pay_wechat");
        payPage = new PayMoneyView(viewManager);
        // Fixed amounts call submitPay and request straight away; other orders wait for the amount
        // page.
        if (orderInfo.isFixedAmount()) {
            LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                    "fix pay");
            payWithFix();
        } else {
            LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                    "nofix pay");
            payWithoutFix();
        }
    }

    private void payWithFix() {
        submitPay();
        requestWeixinOrder();
    }

    private void payWithoutFix() {
        showPayMoneySelectView();
    }

    private void requestWeixinOrder() {
        payPage.showProgress();
        PayDialogUtils.logOrder(this.getClass(), orderInfo);

        // The versions are read once per request and sent as strings. The same object is read
        // again in the callback to choose the dialog text.
        BDPWXPayVersion bdpwxPayVersion = BDPWXPaySDK
                .getBDPWXPayVersion(payPage.getContext());
        // A false return means no request went out: the spinner is hidden and a network error
        // shown. Otherwise tag 213 is recorded and the callback does the rest.
        if (!RequestStarter.submitWeixinOrder(payPage.getContext(),
                selectedChannel, cashierInfo, payParams, voucherInfo,
                orderInfo, "" + bdpwxPayVersion.getWeiXinPlugInSDKVersion(),
                "" + bdpwxPayVersion.getWeiXinPlugInVersion(),
                "" + bdpwxPayVersion.getWeiXinVersion(), new ResultCallback() {
                    @Override
                    public void onCallback(int resultCode, String msg,
                                           Object data) {

                        handleCallback(resultCode, msg, (WeixinOrderInfo) data);
                    }

                    public void handleCallback(int resultCode, String msg,
                                               WeixinOrderInfo data) {
                        LogUtils.log(
                                WeixinWalletPayChannel.class.getSimpleName(),
                                "requestOrder .. onCallback resultCode:"
                                        + resultCode);
                        payPage.hideProgress();
                        // Stored before the code is checked, so a failed reply also replaces the
                        // previous order data.
                        weixinOrder = data;
                        // Code 0 goes on to pay; 386101 opens an install or update dialog; 386102
                        // shows the message and steps back. Other failure codes end as fail, and
                        // anything else shows a pay error.
                        if (resultCode == 0) {
                            performPay();
                        } else if (resultCode == 386101) {
                            String content;
                            String actionStr;
                            Context context = payPage.getContext();
                            // A positive plugin version selects the update texts, and 0 or less
                            // the install texts; e.g. version 0 gives the not-installed message
                            // with the install button.
                            if (bdpwxPayVersion.getWeiXinPlugInVersion() > 0) {
                                content = ResUtils
                                        .getString(context, "bdp_paycenter_weixin_app_need_update");
                                actionStr = ResUtils
                                        .getString(context, "bdp_paycenter_weixin_app_update");
                            } else {
                                content = ResUtils
                                        .getString(context, "bdp_paycenter_weixin_app_not_installed");
                                actionStr = ResUtils
                                        .getString(context, "bdp_paycenter_weixin_app_install");
                            }

                            final CommonDialog dialog = new CommonDialog(
                                    payPage.getActivity());

                            ActionLogger.getInstance(viewManager.getActivity())
                                    .logAction("pay_wechat_install");

                            // Button A leaves wallet pay: the dialog closes and, for picked-amount
                            // orders, the view steps back. A fixed-amount order has no amount page
                            // to return to, so it stays put.
                            dialog.setButtonA(
                                    ResUtils.getString(context,
                                            "bdp_paycenter_weixin_pay_by_others"),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            // 无法使用微信支付，返回到选择支付方式界面
                                            if (!orderInfo.isFixedAmount()) {
                                                payPage.showPrevious(null);
                                            }

                                            ActionLogger
                                                    .getInstance(viewManager.getActivity())
                                                    .logAction("pay_wechat_install_cancel");
                                        }
                                    }, CommonDialog.AType.notSuggestion).setButtonB(
                                    actionStr, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Button B starts the download from the upgrade URL
                                            // held in weixinOrder.
                                            dialog.dismiss();
                                            downloadPlugin();

                                            ActionLogger
                                                    .getInstance(viewManager.getActivity())
                                                    .logAction("pay_wechat_install_begin");
                                        }
                                    }).setContent(content);
                            dialog.show();

                            TagRecorder.onTag(
                                    payPage.getContext(),
                                    TagBuilder.create(214)
                                            .mark(false));

                        } else if (resultCode == 386102) {
                            // The server's message is shown as a toast, then the view steps back
                            // as with the dialog's first button, for non-fixed orders only.
                            ToastUtil.show(payPage.getContext(), msg);
                            // 不能使用这种支付返回到上一个界面
                            if (!orderInfo.isFixedAmount()) {
                                payPage.showPrevious(null);
                            }

                            TagRecorder.onTag(
                                    payPage.getContext(),
                                    TagBuilder.create(214)
                                            .mark(false));
                        } else if (PayErrorCodes.isFailure(resultCode)) {
                            startPay(
                                    PayStatus.fail,
                                    msg,
                                    weixinOrder == null ? ""
                                            : weixinOrder.getCashOrderSerial());
                        } else {
                            PayDialogUtils.showPayError(payPage.getContext());
                            TagRecorder.onTag(
                                    payPage.getContext(),
                                    TagBuilder.create(214)
                                            .mark(false));
                        }
                    }
                })) {
            payPage.hideProgress();
            PayDialogUtils.showNetworkError(payPage.getContext());
        } else {
            TagRecorder.onTag(payPage.getContext(), TagBuilder.create(213).mark(true));
        }
    }

    private void downloadPlugin() {
        LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                "downloadPlugin .");
        // Without an order or an upgrade URL nothing can be downloaded, so the payment ends as
        // failed, with the serial if it is known.
        if (weixinOrder == null
                || TextUtils.isEmpty(weixinOrder.getUpgradeUrl())) {
            startPay(PayStatus.fail, null,
                    weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
            return;
        }
        TagRecorder.onTag(payPage.getContext(),
                TagIds.build(79));
        // A loading state covers the page until the SDK callback, which hides it whatever code it
        // returns; the payment is not resumed from here.
        payPage.loadStatusShow(null);
        BDPWXPaySDK.updateApp(payPage.getContext(),
                weixinOrder.getUpgradeVersion(), weixinOrder.getUpgradeUrl(),
                new IPayCallback() {

                    @Override
                    public void onCallback(int resultCode, String message) {
                        payPage.loadStatusHide();
                    }
                });
    }

    protected void performPay() {
        LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                "performPay .");
        // The pay SDK consumes the parameter string, so if it or the order is missing the payment
        // fails at once.
        if (weixinOrder == null
                || TextUtils.isEmpty(weixinOrder.getParameter())) {
            startPay(PayStatus.fail, null,
                    weixinOrder == null ? "" : weixinOrder.getCashOrderSerial());
            return;
        }

        // Cloud-game builds open a payment page through BDGameSDK instead of the local SDK. A
        // successful launch reports mapResultCode(1), which falls to the default case and gives
        // submit. A failed launch reports fail with a fixed message and a count of 0. Either way
        // the action is logged and reported.
        if (SdkConfig.isCloudGame) {
            boolean isSuccess = BDGameSDK.getInstance(payPage.getContext())
                    .launchPaymentPage(weixinOrder.getCashOrderSerial(),
                            orderInfo.getProductName(), weixinOrder.getParameter());
            
            if(isSuccess) {
                startPay(mapResultCode(1), "",
                        weixinOrder == null ? "" : weixinOrder
                                .getCashOrderSerial());
            } else {
                startPayWithCount(
                        PayStatus.fail,
                        ResUtils.getString(payPage.getContext(), "bdp_paycenter_cloud_game_pay_fail"),
                        weixinOrder == null ? "" : weixinOrder
                                .getCashOrderSerial(), 0);
            }
            ActionLogger.getInstance(payPage.getContext()).logAction("cloud_pay_wechat");
            Hashtable<String, String> extendedData = new Hashtable<String, String>();
            extendedData.put("actionname", "cloud_pay_wechat");
            StatisticsReporter.report("",extendedData);
        } else {
            // The SDK's callback code passes through mapResultCode, e.g. 3 becomes cancel, before
            // startPay ends the flow.
            BDPWXPaySDK.pay(payPage.getActivity(), weixinOrder.getParameter(),
                    new IPayCallback() {

                        @Override
                        public void onCallback(int resultCode, String message) {
                            startPay(
                                    mapResultCode(resultCode),
                                    message,
                                    weixinOrder == null ? "" : weixinOrder
                                            .getCashOrderSerial());
                        }
                    });
        }
    }

    /**
     * Codes 0, 2 and 3 map to success, fail and cancel; every other code, including 1, maps to
     * submit.
     */
    protected PayStatus mapResultCode(int resultCode) {
        PayStatus status;
        switch (resultCode) {
            case 0:
                status = PayStatus.success;
                break;

            case 3:
                status = PayStatus.cancel;
                break;

            case 2:
                status = PayStatus.fail;
                break;

            default:
                status = PayStatus.submit;
                break;
        }
        return status;
    }

    private void showPayMoneySelectView() {
        LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                "showPayMoneySelectView .");
        // The listener copies the picked amount into both amount fields before requesting, so the
        // order request carries the chosen value.
        payPage.setOnPayMoneyListener(new OnPayMoneyListener() {

            @Override
            public void onPayMoney(long money) {
                TagRecorder.onTag(payPage.getContext(),
                        TagIds.build(56));
                orderInfo.setAmount(money);
                orderInfo.setPayAmount(money);
                LogUtils.log(WeixinWalletPayChannel.class.getSimpleName(),
                        "onPayMoney ." + money);
                requestWeixinOrder();
            }
        });

        // Options and limits come from the selected channel, and the page is shown only after its
        // listener and data are set.
        payPage.setAmountOptions(selectedChannel.getAmountList(), selectedChannel.getMinAmount(),
                selectedChannel.getMaxAmount());
        payPage.setOrder(orderInfo);
        payPage.setChannels(channelGroup.getChannels());

        viewManager.showNext(payPage, null);
    }
}
