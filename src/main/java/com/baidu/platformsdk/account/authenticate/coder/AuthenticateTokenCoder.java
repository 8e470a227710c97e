package com.baidu.platformsdk.account.authenticate.coder;

import android.content.Context;

import com.baidu.platformsdk.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为指定令牌的账号实名认证（op 24）
 */
public class AuthenticateTokenCoder extends AuthenticateCoder {

	private final String accessToken;

	private AuthenticateTokenCoder(Context context, String realName, String idNumber, String accessToken) {
		super(context, (short) 24, realName, idNumber);
		this.accessToken = accessToken;
	}

	public static AuthenticateTokenCoder create(Context context, String realName, String idNumber,
			String accessToken) {
		return new AuthenticateTokenCoder(context, realName, idNumber, accessToken);
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		// Sends the parent's RealName and IDNumber plus AccessToken, under op code 24.
		return super.buildRequestBody(params).put("AccessToken", accessToken);
	}
}
