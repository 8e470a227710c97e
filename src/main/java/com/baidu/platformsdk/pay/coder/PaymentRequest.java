package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;

/**
 * 渠道附加支付（370）。Same reply as the parameter request: CashOrderSerial and Parameter.
 */
public class PaymentRequest extends ParameterCoder {

    private PaymentRequest(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    /**
     * The only way to build one: code 370, mode 4 and analytics type 5 are set after the shared
     * ParameterCoder setup.
     */
    public static PaymentRequest create(Context context, PayChannel<?> channel, PayBody body) {
        PaymentRequest request = new PaymentRequest(context, channel, body);
        request.setRequestCode((short) 370);
        request.setRequestMode(4);
        request.setAnalyticsType(5);
        return request;
    }
}
