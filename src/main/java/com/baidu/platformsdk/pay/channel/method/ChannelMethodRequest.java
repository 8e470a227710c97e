package com.baidu.platformsdk.pay.channel.method;

import android.content.Context;

import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.coder.ParameterCoder;
import com.baidu.platformsdk.pay.model.PayBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道方式下单（356）：支付请求体加上三个渠道参数，按传入顺序发送。Same reply as the parameter
 * request: CashOrderSerial and Parameter.
 */
public class ChannelMethodRequest extends ParameterCoder {

    private String[] methodParams;

    private ChannelMethodRequest(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    public static ChannelMethodRequest create(Context context, PayChannel<?> channel, PayBody body,
            String param1, String param2, String param3) {
        ChannelMethodRequest request = new ChannelMethodRequest(context, channel, body);
        // The private constructor means every instance comes from here with the code, mode and
        // analytics type set.
        request.setRequestCode((short) 356);
        request.setRequestMode(4);
        request.setAnalyticsType(5);
        request.methodParams = new String[] {param1, param2, param3};
        return request;
    }

    @Override
    protected JSONObject buildParams(RequestParams params) throws JSONException {
        JSONObject json = super.buildParams(params);
        // The parameters go out as Param1 to Param3 in create order. A null value removes its key
        // from the JSONObject. Example: ("a", null, "c") sends only Param1 and Param3.
        for (int i = 0; i < methodParams.length; i++) {
            json.put("Param" + (i + 1), methodParams[i]);
        }
        return json;
    }
}
