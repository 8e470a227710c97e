package com.baidu.platformsdk.account.authenticate.coder;

import android.content.Context;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证（op 23）：姓名与身份证号
 */
public class AuthenticateCoder extends AsyncRequest<AuthenticateResult> {

	private final String realName;

	private final String idNumber;

	AuthenticateCoder(Context context, short opCode, String realName, String idNumber) {
		super(context, SdkConfig.authUrl, RequestParams.create());
		setCryptType(4);
		setOpCode(opCode);
		this.realName = realName;
		this.idNumber = idNumber;
	}

	public static AuthenticateCoder create(Context context, String realName, String idNumber) {
		return new AuthenticateCoder(context, (short) 23, realName, idNumber);
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("RealName", realName);
		json.put("IDNumber", idNumber);
		return json;
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode,
			CoderResult<String, AuthenticateResult> result, JSONObject body) {
		// Only a successful reply is parsed. On failure result.second stays unset and true is
		// returned.
		if (resultCode == 0) {
			String adult = JsonUtils.getString(body, "IsAdult");
			// A successful reply without IsAdult is treated as an error.
			if (adult == null) {
				result.first = missingFieldMessage("IsAdult");
				return false;
			}
			// Only the exact string "1" counts as adult. Any other value means not adult.
			result.second = new AuthenticateResult("1".equals(adult));
		}
		return true;
	}
}
