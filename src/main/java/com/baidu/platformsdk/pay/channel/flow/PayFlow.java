/*
 * Holds the shared state and steps of one payment flow. A router fills the fields through the
 * setters, then start asks the subclass's checkChannelReady whether a channel is usable, and
 * either runs execute or shows a failure toast. Subclasses set selectedChannel (directly or
 * through findChannel), may show an amount page, and finish by building a PayResultTask through
 * one of the startPay variants, each of which also records an analytics tag. onFinish is the end
 * hook the router calls when it stops or replaces the flow.
 */
package com.baidu.platformsdk.pay.channel.flow;

import android.app.Activity;
import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.analytics.TagIds;
import com.baidu.platformsdk.analytics.TagRecorder;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.channel.view.OnPayMoneyListener;
import com.baidu.platformsdk.pay.channel.view.PayMoneyView;
import com.baidu.platformsdk.pay.model.ActionInfo;
import com.baidu.platformsdk.pay.model.ChannelInfo;
import com.baidu.platformsdk.pay.model.PayAmount;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.pay.result.PayResultTask;
import com.baidu.platformsdk.pay.result.PayStatus;
import com.baidu.platformsdk.resource.ResourceIds;

import java.util.List;

public abstract class PayFlow {

    protected ViewControllerManager viewManager;
    /**
     * Set by subclasses in checkChannelReady or later. startPay, startPayNoRedirect,
     * startPayWithCount and showPayMoneyPage dereference it, so it must be non-null before any of
     * them runs.
     */
    protected PayChannel<?> selectedChannel;
    protected PayBody orderInfo;
    protected ActionInfo voucherInfo;
    protected PayAmount payParams;
    protected PayChannelRouter flowManager;
    protected PayChannelGroup channelGroup;
    protected PayResultTask payTask;
    protected ChannelInfo cashierInfo;
    /**
     * Used as the pay amount only when useLatestOrder is set; see submitPay.
     */
    protected long amount;
    private boolean useLatestOrder;

    public void setViewManager(ViewControllerManager viewManager) {
        this.viewManager = viewManager;
    }

    public ViewControllerManager getViewManager() {

        return viewManager;
    }

    public void setOrderInfo(PayBody info) {
        this.orderInfo = info;
    }

    public void setChannelGroup(PayChannelGroup channelGroup) {
        this.channelGroup = channelGroup;
    }

    public void setPayParams(PayAmount params) {
        this.payParams = params;
    }

    public void setVoucherInfo(ActionInfo actionInfo) {
        this.voucherInfo = actionInfo;
    }

    public void setCashierInfo(ChannelInfo cashierInfo) {
        this.cashierInfo = cashierInfo;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setUseLatestOrder(boolean useLatestOrder) {
        this.useLatestOrder = useLatestOrder;
    }

    protected boolean isUseLatestOrder() {
        return useLatestOrder;
    }

    /**
     * Chooses the pay amount. With useLatestOrder true the router-supplied amount is used,
     * otherwise the order's own amount. Example: with amount 500 and an order amount of 300, the
     * pay amount becomes 500 when true and 300 when false.
     */
    protected void submitPay() {
        if (isUseLatestOrder()) {
            orderInfo.setPayAmount(amount);
        } else {
            orderInfo.setPayAmount(orderInfo.getOrderAmount());
        }
    }

    /**
     * For an order without a fixed amount: shows the amount page with the selected channel's
     * amounts and limits; the amount chosen there becomes the order's amount and pay amount
     * before next runs.
     */
    protected void showPayMoneyPage(PayMoneyView payPage, final Runnable next) {
        // The callback writes into the same orderInfo handed to the page, so next sees the chosen
        // money in both the amount and the pay amount.
        payPage.setOnPayMoneyListener(new OnPayMoneyListener() {

            @Override
            public void onPayMoney(long money) {
                orderInfo.setAmount(money);
                orderInfo.setPayAmount(money);
                next.run();
            }
        });
        payPage.setAmountOptions(selectedChannel.getAmountList(), selectedChannel.getMinAmount(),
                selectedChannel.getMaxAmount());
        payPage.setOrder(orderInfo);
        payPage.setChannels(channelGroup.getChannels());
        viewManager.showNext(payPage, null);
    }

    /**
     * Linear search of the group's ranges that returns the first channel whose code equals name,
     * or null when the list is empty or nothing matches. name must not be null, since equals is
     * called on it, and channelGroup must already be set.
     */
    protected PayChannel<?> findChannel(String name) {
        List<PayChannel<?>> channels = channelGroup.getRanges();
        if (channels.size() != 0) {
            for (int i = 0; i < channels.size(); i++) {
                if (name.equals(channels.get(i).getCode())) {
                    return channels.get(i);
                }
            }
            return null;
        }
        return null;
    }

    public void start() {
        // A readiness failure only shows a short toast: execute does not run and nothing is
        // reported to the router.
        if (!checkChannelReady()) {
            Toast.makeText(
                    viewManager.getActivity(),
                    ResourceIds.getStringId(viewManager.getActivity(),
                            "bdp_paycenter_channel_check_fail"),
                    Toast.LENGTH_SHORT).show();
        } else {
            execute();
        }
    }

    /**
     * Empty by default; the router calls it when this flow is stopped or replaced.
     */
    public void onFinish() {

    }

    protected abstract void execute();

    public void setFlowManager(PayChannelRouter flowManager) {
        this.flowManager = flowManager;
    }

    protected abstract boolean checkChannelReady();

    /**
     * Each variant builds a new PayResultTask, overwrites payTask, and then tags the event.
     */
    protected void startPay(PayStatus status, String message, String orderSerial) {
        payTask = new PayResultTask(viewManager, status,
                orderInfo, channelGroup, selectedChannel.getChannelId(),
                message, orderSerial);
        payTask.start();
        trackPayEvent(status, message,
                selectedChannel.getName());
    }

    protected void startPayNoRedirect(PayStatus status, String message, String orderSerial) {
        payTask = new PayResultTask(viewManager, status,
                orderInfo, channelGroup, selectedChannel.getChannelId(),
                message, orderSerial);
        // Same as startPay, except the task's redirect is turned off before it starts.
        payTask.setRedirect(false);
        payTask.start();
        trackPayEvent(status, message,
                selectedChannel.getName());
    }

    /**
     * Passes queryCount to the task constructor as an extra argument.
     */
    protected void startPayWithCount(PayStatus status, String message, String orderSerial, int queryCount) {
        payTask = new PayResultTask(viewManager, status,
                orderInfo, channelGroup, selectedChannel.getChannelId(), message, orderSerial, queryCount);
        payTask.start();
        trackPayEvent(status, message, selectedChannel.getName());
    }

    protected void startPayWithDefault(PayStatus status, String message, String orderSerial, String channelName) {
        // Reads neither selectedChannel nor channelGroup: it passes a null group and the fixed
        // channel id 30, and the caller supplies the channel name used for tracking.
        payTask = new PayResultTask(viewManager, status, orderInfo, null,
                30, message, orderSerial);
        payTask.start();
        trackPayEvent(status, message, channelName);
    }

    protected void trackPayEvent(PayStatus status, String message,
            String channelName) {
        // Tag 57 is used when the order is in ten-thousand units, otherwise tag 58.
        int tagId = (orderInfo.isTenThousandUnit()) ? 57 : 58;
        TagRecorder.onTag(getViewManager().getActivity(),
                TagIds.create(tagId).withPay(status, message, channelName));
    }

    protected void returnOrderToCaller() {
        Activity activity = getViewManager().getActivity();
        // Reads the order from the activity intent's "order" extra and returns it with result code
        // -3003 and the submit message. The cast assumes that extra holds a PayOrderInfo, and this
        // local shadows the orderInfo field.
        PayOrderInfo orderInfo = (PayOrderInfo) activity.getIntent()
                .getParcelableExtra("order");
        String message = viewManager.getActivity().getString(
                ResourceIds.getStringId(viewManager.getActivity(),
                        "bdp_passport_pay_submit"));
        viewManager.setActivityCallbackResult(
                -3003,
                message, orderInfo);
    }
}
