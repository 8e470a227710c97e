/*
 * Builds a login request (request type 68) that sends an existing AccessToken together with a
 * BDUSS value, and turns a successful reply into account data. createAccessTokenBdussLogin is the
 * only way to get an instance, and it stores the three inputs that buildRequestJson and
 * parseAccountInfo read later. BaseLoginCoder drives the parse: it checks its own fields first and
 * then calls parseAccountInfo, which must leave an AutoLoginToken on the user whenever it reports
 * success.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenBdussCoder extends BaseLoginCoder {
	/**
	 * Passed to setRequestType in the factory, and each coder in this package passes its own
	 * number.
	 */
	private static final short REQUEST_TYPE = 68;

	private String accessToken;

	private String userName;
	
	private String bduss;

	private AccessTokenBdussCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static AccessTokenBdussCoder createAccessTokenBdussLogin(
			Context context, final String accessToken, final String userName, final String bduss) {
		AccessTokenBdussCoder coder = new AccessTokenBdussCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.accessToken = accessToken;
		coder.userName = userName;
		coder.bduss = bduss;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		// userName is kept for use after the reply rather than sent, so only the token and the
		// BDUSS go into the body.
		json.put("AccessToken", accessToken);
		json.put("BDUSS", bduss);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// The result stays (true, null) unless AccountID or AutoLoginSign is empty. The first
		// empty one sets first to false and second to the message that BaseLoginCoder copies into
		// its own result.
		String accountID = JsonUtils.getString(json, "AccountID");
		if (TextUtils.isEmpty(accountID)) {
			result.first = false;
			result.second = missingFieldMessage("AccountID");
		} else {
			String autoLoginSign = JsonUtils.getString(json, "AutoLoginSign");
			if (TextUtils.isEmpty(autoLoginSign)) {
				result.first = false;
				result.second = missingFieldMessage("AutoLoginSign");
			} else {
				AutoLoginToken autoLoginToken = new AutoLoginToken();
				// This is account type 0, and BaseLoginCoder only demands HasEmail_91 when the
				// type is 2.
				autoLoginToken
						.setAccountType(0);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				loginUser.setLoginName(userName);
				loginUser.setAutoLoginToken(autoLoginToken);
				// The BDUSS sent in the request is stored on the user as given, so a null input
				// leaves the user's BDUSS null.
				loginUser.setBduss(bduss);
			}
		}

		return result;
	}

	@Override
	protected String getServerUrl() {
		// SdkConfig.loginUrl is read at call time, and an empty or null value falls back to the
		// superclass URL.
		return !TextUtils.isEmpty(SdkConfig.loginUrl)
				? SdkConfig.loginUrl
				: super.getServerUrl();
	}
}
