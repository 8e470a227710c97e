/*
 * Asks the server to send the SMS code for a pending card payment, using the bank order serial
 * from an earlier SmsConfirmResult. It builds its own parameter object rather than the
 * PayBaseCoder one, so only the token, the bank order serial and the pay id are sent. Its reply
 * body is not read.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.pay.channel.PayChannel;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsSendCoder extends AsyncRequest<Void> {

    /**
     * 获取的token
     */
    private String accessToken;

    /**
     * 支付渠道
     */
    private PayChannel<?> channel ;

    /**
     * 短信
     */
    private SmsConfirmResult confirmResult;

    private SmsSendCoder(Context context) {
        super(context, SdkConfig.url, RequestParams.defaultParams());
    }

    /**
     * create and createForYiBao differ only in request id, 363 versus 382.
     */
    public static SmsSendCoder create(Context context, PayChannel<?> channel,
                                      SmsConfirmResult confirmResult, String token) {
        SmsSendCoder sendCoder = new SmsSendCoder(context);
        sendCoder.setRequestId((short) 363);
        sendCoder.setRequestType(4);
        sendCoder.channel = channel;
        sendCoder.accessToken = token;
        sendCoder.confirmResult = confirmResult;
        return sendCoder;
    }

    public static SmsSendCoder createForYiBao(Context context, PayChannel<?> channel,
            SmsConfirmResult confirmResult, String token) {
    	SmsSendCoder sendCoder = new SmsSendCoder(context);
    	sendCoder.setRequestId((short) 382);
    	sendCoder.setRequestType(4);
    	sendCoder.channel = channel;
    	sendCoder.accessToken = token;
    	sendCoder.confirmResult = confirmResult;
    	return sendCoder;
	}

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, Void> coderResult, JSONObject jsonObject) {
        // Returns true for every response code, with no data.
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = new JSONObject();

        // 分配给应用的AccessToken
		params.put("AccessToken", accessToken);

		// confirmResult and channel must be non-null when the parameters are built, since both are
		// dereferenced here.
		params.put("BankOrderSerial", confirmResult.getBankOrderSerial());

        // 支付ID
		params.put("PayID", channel.getPayId());

        return params;
    }

    @Override
    protected String getUrl() {
        // Uses SdkConfig.url when it is non-empty at send time, otherwise the base URL.
        return !TextUtils.isEmpty(SdkConfig.url) ? SdkConfig.url : super.getUrl();
    }
}
