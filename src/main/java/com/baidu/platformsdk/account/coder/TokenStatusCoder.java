package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ 授权登录（op 8）：授权码与令牌换登录，用户不保存，凭证类型 4
 */
public class TokenStatusCoder extends AutoLoginCoder {

	private final String authCode;

	private final String token;

	private TokenStatusCoder(Context context, String authCode, String token) {
		// This login has no display name or stored token, so both are passed as null with account
		// type 4.
		super(context, (short) 8, null, null, 4);
		// Set in the constructor, before any request runs, so the result is not kept as the stored
		// user.
		setSaveUser(false);
		this.authCode = authCode;
		this.token = token;
	}

	public static TokenStatusCoder create(Context context, String authCode, String token) {
		return new TokenStatusCoder(context, authCode, token);
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("code", authCode);
		json.put("OAuthToken", token);
		return json;
	}
}
