package com.baidu.platformsdk.account.request;

import android.content.Context;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询账号的登录记录（op 14），结果为回复体
 */
public class AccountLogRequest extends AsyncRequest<Object> {

	private final String accessToken;

	AccountLogRequest(Context context, short opCode, String accessToken) {
		super(context, SdkConfig.accountUrl, RequestParams.create());
		setCryptType(4);
		setOpCode(opCode);
		this.accessToken = accessToken;
	}

	public static AccountLogRequest create(Context context, String accessToken) {
		return new AccountLogRequest(context, (short) 14, accessToken);
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		return new JSONObject().put("AccessToken", accessToken);
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, Object> result,
			JSONObject body) {
		if (resultCode == 0) {
			result.second = body;
		}
		return true;
	}
}
