package com.baidu.platformsdk.pay.result;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.platformsdk.PayOrderInfo;
import com.baidu.platformsdk.ResultCallback;
import com.baidu.platformsdk.api.RequestStarter;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.coder.TicketResult;
import com.baidu.platformsdk.pay.model.PayBody;
import com.baidu.platformsdk.resource.ResourceIds;

/**
 * 支付结果：渠道报成功或已提交时向服务器确认订单状态（次数取渠道的查询次数，没有渠道时不查），
 * 显示结果，并把游戏方订单交回调用方
 */
public class PayResultTask {

    /**
     * Milliseconds between queries. With a query count of 3 there are at most 3 requests and two 2
     * s waits.
     */
    private static final long QUERY_INTERVAL = 2000;
    /** 服务器订单状态：1 已支付，2 失败，其余为未支付 */
    private static final int ORDER_PAID = 1;
    private static final int ORDER_FAILED = 2;

    private ViewControllerManager viewManager;
    private PayStatus status;
    private String message;
    private String cashOrderSerial;
    private int queryCount;
    private boolean redirect = true;
    /**
     * Main-looper handler, so delayed retries run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PayResultTask(ViewControllerManager viewManager, PayStatus status, PayBody order,
            PayChannelGroup channelGroup, int channelId, String message, String cashOrderSerial) {
        this(viewManager, status, order, channelGroup, channelId, message, cashOrderSerial,
                getQueryTime(channelGroup, channelId));
    }

    public PayResultTask(ViewControllerManager viewManager, PayStatus status, PayBody order,
            PayChannelGroup channelGroup, int channelId, String message, String cashOrderSerial, int queryCount) {
        this.viewManager = viewManager;
        this.status = status;
        this.message = message;
        this.cashOrderSerial = cashOrderSerial;
        this.queryCount = queryCount;
    }

    /**
     * Without redirect the result is only stored, and the pay center stays open.
     */
    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    public void start() {
        // Only a reported success or submit with a cash order serial and a positive query count is
        // confirmed with the server. Everything else finishes as reported.
        if ((status == PayStatus.success || status == PayStatus.submit)
                && !TextUtils.isEmpty(cashOrderSerial) && queryCount > 0) {
            query(queryCount);
        } else {
            finish(status, message);
        }
    }

    private void query(final int remaining) {
        boolean sent = RequestStarter.requestTicketDetail(viewManager.getActivity(), cashOrderSerial,
                new ResultCallback<TicketResult>() {
                    @Override
                    public void onCallback(int resultCode, String resultDesc, TicketResult result) {
                        // result is read only when resultCode is 0. Paid and failed end with the
                        // server's status message.
                        if (resultCode == 0 && result.getOrderStatus() == ORDER_PAID) {
                            finish(PayStatus.success, result.getStatusMsg());
                        } else if (resultCode == 0 && result.getOrderStatus() == ORDER_FAILED) {
                            finish(PayStatus.fail, result.getStatusMsg());
                        } else if (remaining > 1) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    query(remaining - 1);
                                }
                            }, QUERY_INTERVAL);
                        } else {
                            // Still unpaid after the last query: the order stays submitted.
                            finish(PayStatus.submit, null);
                        }
                    }
                });
        // An unsent request is reported as submitted, since the order state was never confirmed.
        if (!sent) {
            finish(PayStatus.submit, null);
        }
    }

    private void finish(PayStatus result, String msg) {
        Activity activity = viewManager.getActivity();
        // Empty messages fall back to the resource "bdp_paycenter_result_" plus the status name,
        // so every PayStatus needs such a string.
        if (TextUtils.isEmpty(msg)) {
            msg = activity.getString(ResourceIds.getString(activity, "bdp_paycenter_result_" + result.name()));
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        // The game's order comes from the launching intent's "order" extra, and is null if that
        // extra is missing.
        PayOrderInfo orderInfo = activity.getIntent().getParcelableExtra("order");
        if (redirect) {
            viewManager.setFinishActivityCallbackResult(result.code, msg, orderInfo);
        } else {
            viewManager.setActivityCallbackResult(result.code, msg, orderInfo);
        }
    }

    private static int getQueryTime(PayChannelGroup channelGroup, int channelId) {
        if (channelGroup != null) {
            // channelId is compared as decimal text with each channel's payId. A null group or no
            // match gives 0.
            for (PayChannel<?> channel : channelGroup.getRanges()) {
                if (String.valueOf(channelId).equals(channel.getPayId())) {
                    return channel.getQueryTime();
                }
            }
        }
        return 0;
    }
}
