package com.baidu.platformsdk.pay.channel.submit;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.ParameterCoder;
import com.baidu.platformsdk.pay.model.PayBody;

/**
 * 渠道下单（354）。 Same reply as the parameter request: CashOrderSerial and Parameter.
 */
public class ChannelSubmitRequest extends ParameterCoder {

    private ChannelSubmitRequest(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static ChannelSubmitRequest create(Context context, PayChannel<?> channel, PayBody body) {
        ChannelSubmitRequest request = new ChannelSubmitRequest(context, channel, body);
        // Same code path as 356 but without the Param1 to Param3 fields. The private constructor
        // keeps every instance set up through create.
        request.setRequestCode((short) 354);
        request.setRequestMode(4);
        request.setAnalyticsType(5);
        return request;
    }
}
