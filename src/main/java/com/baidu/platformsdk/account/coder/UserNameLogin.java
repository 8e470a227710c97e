/*
 * Logs in with a user name and password, also sending an access token, as request type 0x4B with
 * four retries. A response with both AccountID and AutoLoginSign gives the LoginUser an
 * AutoLoginToken of account type 1, with the requested user name as login name. If either field is
 * missing, result.first is false and second names the field. getUrl uses SdkConfig.serverUrl when
 * it is non-empty and the base URL otherwise.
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
 * 本编码器用于通过用户名以及密码进行用户登录
 * 
 */
public class UserNameLogin extends BaseLoginCoder {

	/**
	 * 请求类型 request type
	 */
	private static final short requestType = 0x4B;

	/**
	 * access token
	 */
	private String accessToken;
	/**
	 * user name
	 */
	private String userName;
	/**
	 * password
	 */
	private String password;

	private UserNameLogin(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	/**
	 * @param context
	 *            context
	 * @param accessToken
	 *            access token
	 * @param userName
	 *            user name
	 * @param password
	 *            password
	 * @return 请求对象
	 */
	public static UserNameLogin newInstance(Context context,
			String accessToken, String userName, String password) {
		UserNameLogin userNameLogin = new UserNameLogin(context, SdkConfig.serverUrl,
				RequestParams.create());

		userNameLogin.setRetryCount(4);
		userNameLogin.setRequestType(requestType);

		userNameLogin.accessToken = accessToken;
		userNameLogin.userName = userName;
		userNameLogin.password = password;

		return userNameLogin;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("AccessToken", accessToken);
		// The credential keys are lower camel case, while AccessToken is capitalised.
		jsonObject.put("userName", userName);
		jsonObject.put("password", password);

		return jsonObject;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject jsonObject) {
		super.parseAccountInfo(loginUser, jsonObject);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		String accountId = JsonUtils.getString(jsonObject, "AccountID");
		// A missing AccountID ends the check before AutoLoginSign is read, leaving the user
		// without a token or login name.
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
				// The login name is the user name from the request, not a response field.
				loginUser.setLoginName(userName);
				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	@Override
	protected String getUrl() {
		if (!TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return SdkConfig.serverUrl;
		} else {
			return super.getUrl();
		}
	}
}
