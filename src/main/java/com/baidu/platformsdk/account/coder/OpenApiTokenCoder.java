/*
 * Exchanges an OpenAPI access token, sent with the current AccessToken, for a login (request type
 * 81). The factory stores both tokens, and buildRequestJson sends them under the AccessToken and
 * OpenApi_AccessToken keys. parseAccountInfo runs inside BaseLoginCoder.onParseResult once the
 * shared fields pass. Success attaches an account-type-0 auto-login token, and neither a login
 * name nor a BDUSS is set on the user.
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

public class OpenApiTokenCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 81;

	private String accessToken;
	private String openApiAccessToken;

	private OpenApiTokenCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static OpenApiTokenCoder createOpenApiLogin(Context context,
			final String accessToken, final String openApiAccessToken) {
		OpenApiTokenCoder coder = new OpenApiTokenCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.accessToken = accessToken;
		coder.openApiAccessToken = openApiAccessToken;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		json.put("AccessToken", accessToken);
		json.put("OpenApi_AccessToken", openApiAccessToken);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// An empty AccountID or AutoLoginSign turns into (false, message), which BaseLoginCoder
		// copies into result.first before returning false.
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
				// Type 0 means BaseLoginCoder skips the HasEmail_91 check.
				autoLoginToken.setAccountType(0);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	@Override
	protected String getServerUrl() {
		// Falls back to the superclass URL when SdkConfig.loginUrl is null or empty.
		return !TextUtils.isEmpty(SdkConfig.loginUrl)
				? SdkConfig.loginUrl
				: super.getServerUrl();
	}
}
