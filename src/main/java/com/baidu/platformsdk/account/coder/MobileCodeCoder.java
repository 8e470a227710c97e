/*
 * Logs in with a mobile number and a verification code plus an AccessToken (request type 74).
 * buildRequestJson sends these under the AccessToken, mobileNo and code keys. After BaseLoginCoder
 * validates the shared reply fields, parseAccountInfo attaches an account-type-1 auto-login token
 * and uses the mobile number as the login name. Instances come only from createMobileCodeLogin,
 * which stores the three inputs.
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

public class MobileCodeCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 74;

	private String accessToken;
	private String mobileNo;
	private String verifyCode;

	private MobileCodeCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static MobileCodeCoder createMobileCodeLogin(Context context,
			final String accessToken, final String mobileNo,
			final String verifyCode) {
		MobileCodeCoder coder = new MobileCodeCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.accessToken = accessToken;
		coder.mobileNo = mobileNo;
		coder.verifyCode = verifyCode;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		json.put("AccessToken", accessToken);
		json.put("mobileNo", mobileNo);
		// The field is named verifyCode, but the body key is code.
		json.put("code", verifyCode);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// AccountID is checked first, so if both it and AutoLoginSign are missing, only AccountID
		// is reported.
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
				// This is the same type as the password login, so BaseLoginCoder does not look for
				// HasEmail_91.
				autoLoginToken.setAccountType(1);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// The number the caller passed becomes the login name, even if the reply's
				// UserName differs.
				loginUser.setLoginName(mobileNo);

				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	@Override
	protected String getServerUrl() {
		// SdkConfig.loginUrl is used whenever it is non-empty at call time, and otherwise the
		// superclass URL is used.
		return !TextUtils.isEmpty(SdkConfig.loginUrl)
				? SdkConfig.loginUrl
				: super.getServerUrl();
	}
}
