/*
 * Logs in with a mobile number and a verification code, optionally sending an access token, as
 * request type 0x47 with four retries. A successful response must contain AccountID and
 * AutoLoginSign. These become an AutoLoginToken of account type 1 on the LoginUser, with the
 * mobile number as login name. getUrl prefers SdkConfig.serverUrl whenever it is non-empty.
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

/**
 * 通过手机验证码进行登录或login via phone and code
 */
public class PhoneCodeLogin extends BaseLoginCoder {

	private static final short requestType = 0x47;

	private String mobileNo;
	private String code;
	/**
	 * Null when built by newWithoutAccessToken; buildRequestBody then leaves the AccessToken key
	 * out entirely.
	 */
	private String accessToken;

	private PhoneCodeLogin(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	public static PhoneCodeLogin newWithAccessToken(Context context,
			String phoneNo, String code, String accessToken) {
		PhoneCodeLogin phoneCodeLogin = new PhoneCodeLogin(context,
				SdkConfig.serverUrl, RequestParams.create());
		phoneCodeLogin.setRetryCount(4);
		phoneCodeLogin.setRequestType(requestType);

		phoneCodeLogin.mobileNo = phoneNo;
		phoneCodeLogin.code = code;
		phoneCodeLogin.accessToken = accessToken;

		return phoneCodeLogin;
	}

	public static PhoneCodeLogin newWithoutAccessToken(Context context,
			String phoneNo, String code) {
		PhoneCodeLogin phoneCodeLogin = new PhoneCodeLogin(context,
				SdkConfig.serverUrl, RequestParams.create());
		phoneCodeLogin.setRetryCount(4);
		phoneCodeLogin.setRequestType(requestType);

		phoneCodeLogin.mobileNo = phoneNo;
		phoneCodeLogin.code = code;

		return phoneCodeLogin;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// These keys are lower camel case, unlike the capitalised AccessToken key sent alongside
		// them.
		jsonObject.put("mobileNo", mobileNo);
		jsonObject.put("code", code);

		if (accessToken != null) {
			jsonObject.put("AccessToken", accessToken);
		}

		return jsonObject;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject jsonObject) {

		super.parseAccountInfo(loginUser, jsonObject);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		String accountId = JsonUtils.getString(jsonObject, "AccountID");

		// A missing AccountID stops parsing before AutoLoginSign is read. On either failure no
		// token or login name is set, and the returned message names the absent field.
		if (TextUtils.isEmpty(accountId)) {
			result.first = false;
			result.second = getMissingFieldMessage("AccountID");
		} else {
			String autoLoginSign = JsonUtils.getString(jsonObject, "AutoLoginSign");
			if (TextUtils.isEmpty(autoLoginSign)) {
				result.first = false;
				result.second = getMissingFieldMessage("AutoLoginSign");
			} else {
				AutoLoginToken autoLoginToken = new AutoLoginToken();

				autoLoginToken.setAccountType(1);
				autoLoginToken.setAccountId(accountId);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// The login name is the number sent in the request, not a value from the response.
				loginUser.setLoginName(mobileNo);
				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	/**
	 * 已配置服务器地址时使用该地址 Uses the configured server url when it is set
	 */
	@Override
	protected String getUrl() {
		// When serverUrl is null or empty, the base class decides the URL.
		if (!TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return SdkConfig.serverUrl;
		} else {
			return super.getUrl();
		}
	}
}
