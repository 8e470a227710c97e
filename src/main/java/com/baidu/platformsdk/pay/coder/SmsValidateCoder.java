/*
 * Submits the SMS code the user entered for a card payment, on top of the PayBaseCoder parameters.
 * buildParams adds the access token, both serials from the SmsConfirmResult and the code.
 * parseResponse returns no data.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.pay.channel.PayChannel;
import com.baidu.platformsdk.pay.model.PayBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsValidateCoder extends PayBaseCoder<Void> {

    private String validateCode;

    private String accessToken;

    /**
     * 发送短信确认的结果
     */
    private SmsConfirmResult confirmResult;

    private SmsValidateCoder(Context context, PayChannel<?> channel, PayBody body) {
        super(context, channel, body);
    }

    /**
     * The two factories differ in request id, 360 versus 381, and only create sets analytics type
     * 0.
     */
    public static SmsValidateCoder create(Context context, PayChannel<?> channel,
                                          PayBody body, SmsConfirmResult confirmResult, String token, String validateCode) {
        SmsValidateCoder payCoder = new SmsValidateCoder(context, channel, body);
        payCoder.setRequestId((short) 360);
        payCoder.setRequestType(4);
        payCoder.validateCode = validateCode;
        payCoder.accessToken = token;
        payCoder.confirmResult = confirmResult;
        payCoder.setAnalyticsType(0);
        return payCoder;
    }

    public static SmsValidateCoder createForYiBao(Context context, PayChannel<?> channel,
            PayBody body, SmsConfirmResult confirmResult, String token, String validateCode) {
    	SmsValidateCoder payCoder = new SmsValidateCoder(context, channel, body);
    	payCoder.setRequestId((short) 381);
    	payCoder.setRequestType(4);
    	payCoder.validateCode = validateCode;
    	payCoder.accessToken = token;
    	payCoder.confirmResult = confirmResult;
    	return payCoder;
	}

    @Override
    protected boolean parseResponse(RequestParams requestParams, int responseCode,
                                    CoderResult<String, Void> coderResult, JSONObject jsonObject) {
        if (responseCode == 0) {
            coderResult.error = "ok";
        }
        return true;
    }

    @Override
    protected JSONObject buildParams(RequestParams requestParams) throws JSONException {
        JSONObject params = super.buildParams(requestParams);
        params.put("AccessToken", accessToken);

		// Both serials are taken from the one SmsConfirmResult, so it must be the non-null result
		// that the earlier pay or bind request returned.
		params.put("BankOrderSerial", confirmResult.getBankOrderSerial());

        // 流水号 
		params.put("CashOrderSerial", confirmResult.getCashOrderSerial());

		// The code is sent as given. A null would be dropped by put, and nothing here checks its
		// length or format.
		params.put("ValidateCode", validateCode);

        return params;
    }
}
