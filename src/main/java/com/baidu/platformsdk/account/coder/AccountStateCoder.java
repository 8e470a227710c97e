package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账号状态（op 9），结果为回复体
 */
public class AccountStateCoder extends AsyncRequest<Object> {

	private String accessToken;
	private String expireTime;

	private AccountStateCoder(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	public static AccountStateCoder create(Context context, String accessToken, String expireTime) {
		AccountStateCoder coder = new AccountStateCoder(context, SdkConfig.accountUrl, RequestParams.create());
		coder.setCryptType(4);
		coder.setOpCode((short) 9);
		coder.accessToken = accessToken;
		// Sent as given. A null value leaves its key out of the request.
		coder.expireTime = expireTime;
		return coder;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("ExpireTime", expireTime);
		return json;
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, Object> result,
			JSONObject body) {
		if (resultCode == 0) {
			// The whole reply body is the result, and callers read its fields themselves. On
			// failure result.second stays unset.
			result.second = body;
		}
		return true;
	}
}
