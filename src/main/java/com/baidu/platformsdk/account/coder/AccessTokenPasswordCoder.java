/*
 * Sends a password login (request type 67) that carries an AccessToken, a user name and a
 * password, and fills the parsed LoginUser with an auto-login token of account type 1. The static
 * factory sets the content type, the request type and the credentials, and buildRequestJson
 * serialises them. parseAccountInfo runs inside BaseLoginCoder.onParseResult once the shared reply
 * fields have been validated. Unlike the BDUSS coders, it sets no BDUSS on the user.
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

public class AccessTokenPasswordCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 67;

	private String accessToken;
	private String userName;
	private String password;

	private AccessTokenPasswordCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static AccessTokenPasswordCoder createPasswordLogin(Context context,
			final String accessToken, final String userName,
			final String password) {
		AccessTokenPasswordCoder coder = new AccessTokenPasswordCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.accessToken = accessToken;
		coder.userName = userName;
		coder.password = password;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		json.put("AccessToken", accessToken);
		// The body keys are lowercase here, while UserNameLoginCoder sends UserName and Password,
		// so the two bodies are not interchangeable.
		json.put("userName", userName);
		json.put("password", password);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// AccountID is checked before AutoLoginSign, so a reply missing both reports only
		// AccountID.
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
				// Type 1 keeps BaseLoginCoder from requiring HasEmail_91.
				autoLoginToken.setAccountType(1);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// The login name is the one the caller passed in, not the UserName from the reply,
				// which BaseLoginCoder stores separately.
				loginUser.setLoginName(userName);

				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	@Override
	protected String getServerUrl() {
		// Falls back to the superclass URL when SdkConfig.loginUrl is null or empty at the time of
		// the call.
		return !TextUtils.isEmpty(SdkConfig.loginUrl)
				? SdkConfig.loginUrl
				: super.getServerUrl();
	}
}
