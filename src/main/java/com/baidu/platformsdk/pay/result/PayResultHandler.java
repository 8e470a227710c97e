package com.baidu.platformsdk.pay.result;

import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.channel.PayChannelGroup;
import com.baidu.platformsdk.pay.model.PayBody;

/**
 * 支付结果，渠道以名称给出：按组内同名渠道的查询次数确认订单状态
 */
public class PayResultHandler extends PayResultTask {

    public PayResultHandler(ViewControllerManager viewManager, PayStatus status, PayBody order,
            PayChannelGroup channelGroup, String channelName, String message, String cashOrderSerial) {
        // channelId is 0 because the query count is found by channel name instead.
        super(viewManager, status, order, channelGroup, 0, message, cashOrderSerial,
                getQueryTime(channelGroup, channelName));
    }

    private static int getQueryTime(PayChannelGroup channelGroup, String channelName) {
        // The first channel with a matching name wins. No match gives 0, so no status query is
        // made.
        for (PayChannel<?> channel : channelGroup.getRanges()) {
            if (channel.getName().equals(channelName)) {
                return channel.getQueryTime();
            }
        }
        return 0;
    }
}
