/*
 * Logs in with a user name and either a password (request type 44) or a stored UapAutoLoginSign
 * (request type 48), with each factory defining the request body in an anonymous subclass through
 * buildParams. The constructor turns off saveUser, so a successful reply is parsed into a
 * LoginUser with an account-type-2 token but is neither stored nor made current by BaseLoginCoder.
 * handleExtraResponse turns codes 42100, 32100, 42101 and 32101 into a LoginContext of type 2 with
 * an alert title and body. For 42100 and 32100 it first deletes the stored passport for the user
 * name.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.api.PassportApi;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserNameLoginCoder extends BaseLoginCoder {
	/**
	 * Set from the factory argument after construction and read only while parsing replies,
	 * because the request body uses the captured parameter instead.
	 */
	private String userName;

	/**
	 * The constructor is private, so only the anonymous classes in the two factories can extend
	 * this abstract class.
	 */
	private UserNameLoginCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
		// Because of this, BaseLoginCoder skips storeLoginUser and setCurrentUser unless
		// setSaveUser(true) is called later.
		this.setSaveUser(false);
	}

	public static UserNameLoginCoder createUserNameLogin(Context context,
			final String userName, final String password) {
		UserNameLoginCoder coder = new UserNameLoginCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance()) {

			@Override
			protected JSONObject buildParams(RequestParams requestParams)
					throws JSONException {
				JSONObject json = new JSONObject();

				json.put("UserName", userName);
				json.put("Password", password);

				return json;
			}

		};

		coder.setContentType(4);
		coder.setRequestType((short) 44);

		coder.userName = userName;

		return coder;
	}

	public static UserNameLoginCoder createUapAutoLogin(Context context,
			final String userName, final String uapAutoLoginSign) {
		UserNameLoginCoder coder = new UserNameLoginCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance()) {

			@Override
			protected JSONObject buildParams(RequestParams requestParams)
					throws JSONException {
				JSONObject json = new JSONObject();

				json.put("UserName", userName);
				// The sign takes the place of the password in the body.
				json.put("UapAutoLoginSign", uapAutoLoginSign);

				return json;
			}

		};

		coder.setContentType(4);
		coder.setRequestType((short) 48);

		coder.userName = userName;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		// Delegates to the anonymous subclass's buildParams, so the body depends on which factory
		// made the coder.
		return buildParams(requestParams);
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(
			LoginUser loginUser, JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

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
				autoLoginToken.setAccountType(2);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// An empty user name leaves the login name as BaseLoginCoder left it.
				if (!TextUtils.isEmpty(userName)) {
					loginUser.setLoginName(userName);
				}

				loginUser.setAutoLoginToken(autoLoginToken);

			}
		}

		return result;
	}

	@Override
	protected boolean handleExtraResponse(RequestParams requestParams,
			int code, CoderResult<String, Object> result, JSONObject json) {
		// The deletion is skipped when userName is empty.
		if (code == 42100
				|| code == 32100) {
			if (!TextUtils.isEmpty(userName)) {
				PassportApi.deletePassportByName(getContext(),
						2, userName);
			}
		}

		// The context's AccessToken comes from the reply. Other non-zero codes leave result
		// untouched, yet the method still returns true.
		if (code == 42100
				|| code == 32100
				|| code == 42101
				|| code == 32101) {
			LoginContext loginContext = new LoginContext();
			loginContext
					.setAccessToken(JsonUtils.getString(json, "AccessToken"));
			if (!TextUtils.isEmpty(userName)) {
				loginContext.setAccountName(userName);
			}
			loginContext.setAccountType(2);

			LoginGuide loginGuide = new LoginGuide();
			loginGuide.setTitle(JsonUtils.getString(json,
					"AlertMessageTitle"));
			loginGuide.setBody(JsonUtils.getString(json,
					"AlertMessageBody"));

			loginContext.setLoginGuide(loginGuide);

			result.second = loginContext;
		}

		return true;
	}

	/**
	 * Each factory implements this with the two body fields for its request type.
	 */
	protected abstract JSONObject buildParams(RequestParams requestParams)
			throws JSONException;
}
