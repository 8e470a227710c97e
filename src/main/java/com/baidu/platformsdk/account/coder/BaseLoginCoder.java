/*
 * Turns a login server reply into a LoginUser, stores it and hands it back through the request
 * result, while subclasses supply the request body and the account-specific part of the parse.
 * onParseResult cannot be overridden. It sends a non-zero code to handleExtraResponse. For code 0
 * it checks the shared fields, calls parseAccountInfo, checks HasEmail_91 for account type 2,
 * saves the user when saveUser is set and finally calls setResult. Every validation failure puts a
 * message in result.first and returns false, and success puts "ok" and the data in the result.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

public class BaseLoginCoder extends AsyncRequest<Object> {
	/**
	 * When true, a successful parse both stores the user and makes it current through
	 * RequestParams. UserNameLoginCoder turns it off in its constructor.
	 */
	private boolean saveUser = true;

	protected BaseLoginCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	@Override
	protected final boolean onParseResult(RequestParams requestParams, int code,
			CoderResult<String, Object> result, JSONObject json) {
		super.onParseResult(requestParams, code, result, json);

		boolean handled = false;
		// Any non-zero code skips all the field checks. What goes into result then depends only on
		// the subclass's handleExtraResponse, and this method returns that method's value.
		if (code != 0) {
			handled = handleExtraResponse(requestParams, code, result, json);
		} else {
			String uid = JsonUtils.getString(json, "Uid");
			if (TextUtils.isEmpty(uid)) {
				result.first = missingFieldMessage("Uid");
				return false;
			}

			// UserName and DisplayName are optional and may be null, while Uid, HasPhoneNum and
			// AccessToken must be non-empty.
			String userName = JsonUtils.getString(json, "UserName");
			String displayName = JsonUtils.getString(json, "DisplayName");
			String hasPhoneNum = JsonUtils.getString(json, "HasPhoneNum");
			if (TextUtils.isEmpty(hasPhoneNum)) {
				result.first = missingFieldMessage("HasPhoneNum");
				return false;
			}

			String accessToken = JsonUtils.getString(json,
					"AccessToken");
			if (TextUtils.isEmpty(accessToken)) {
				result.first = missingFieldMessage("AccessToken");
				return false;
			}

			String baiduAccessToken = JsonUtils.getString(json,
					"Baidu_AccessToken");
			String baiduOauthId = JsonUtils.getString(json, "BaiduOauthID");

			String ueda = JsonUtils.getString(json, "Ueda");

			LoginUser loginUser = new LoginUser();
			loginUser.setUid(uid);
			loginUser.setUserName(userName);
			loginUser.setDisplayName(displayName);
			try {
				// Any integer other than 0 counts as true, so "1" or "2" give true and "0" gives
				// false. Text such as "yes" throws and is reported as an invalid field.
				loginUser.setHasPhoneNum(Integer.parseInt(hasPhoneNum) != 0);
			} catch (NumberFormatException e) {
				result.first = invalidFieldMessage("HasPhoneNum");
				return false;
			}
			loginUser.setAccessToken(accessToken);
			loginUser.setBaiduAccessToken(baiduAccessToken);
			loginUser.setBaiduOauthId(baiduOauthId);
			// An empty Ueda leaves the user's Ueda at its default instead of overwriting it.
			if (!TextUtils.isEmpty(ueda)) {
				loginUser.setUeda(ueda);
			}

			String isGuest = JsonUtils.getString(json, "IsGuest");
			if (TextUtils.isEmpty(isGuest)) {
				result.first = missingFieldMessage("IsGuest");
				return false;
			}
			try {
				loginUser.setGuest(Integer.parseInt(isGuest) != 0);
			} catch (NumberFormatException e) {
				result.first = invalidFieldMessage("IsGuest");
				return false;
			}

			// guests keep only the last 8 characters of their display name
			if (loginUser.isGuest() && !TextUtils.isEmpty(displayName)
					&& displayName.length() > 8) {
				// For example, a guest display name of "guest_123456789" (15 characters) becomes
				// "23456789", and the user name is overwritten with the same value.
				displayName = displayName.substring(displayName.length() - 8);

				loginUser.setDisplayName(displayName);
				loginUser.setUserName(displayName);
			}

			// The subclass must return a non-null result, and when first is true it must already
			// have set an AutoLoginToken, because the next step reads its account type.
			CoderResult<Boolean, String> parseAccountRes = parseAccountInfo(
					loginUser, json);
			if (!parseAccountRes.first) {
				result.first = parseAccountRes.second;
				return false;
			}

			if (loginUser.getAutoLoginToken().getAccountType() == 2) {
				String hasEmail91 = JsonUtils.getString(json, "HasEmail_91");
				if (TextUtils.isEmpty(hasEmail91)) {
					result.first = missingFieldMessage("HasEmail_91");
					return false;
				}

				try {
					loginUser.setHasEmail91(Integer.parseInt(hasEmail91) != 0);
				} catch (NumberFormatException e) {
					result.first = invalidFieldMessage("HasEmail_91");
					return false;
				}
			}

			// Saving happens before setResult, so a subclass's setResult sees a user that is
			// already stored as current.
			if (saveUser) {
				saveLoginUser(requestParams, loginUser);
				requestParams.setCurrentUser(getContext(), loginUser);
			}

			setResult(requestParams, code, result, loginUser, json);

			handled = true;
		}

		return handled;
	}

	/**
	 * This is a subclass hook, and the base version returns null. onParseResult reads first from
	 * what it returns, so each coder here overrides it.
	 */
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		return null;
	}

	/**
	 * The default treats any non-zero code as handled and leaves result unchanged.
	 */
	protected boolean handleExtraResponse(RequestParams requestParams,
			int code, CoderResult<String, Object> result, JSONObject json) {
		return true;
	}

	/**
	 * Subclasses may replace result.second after calling this, as BdussLoginCoder does.
	 */
	protected void setResult(RequestParams requestParams, int code,
			CoderResult<String, Object> result, Object data, JSONObject json) {
		result.first = "ok";
		result.second = data;
	}

	private void saveLoginUser(RequestParams requestParams, LoginUser loginUser) {
		requestParams.storeLoginUser(getContext(), loginUser);
	}

	public void setSaveUser(boolean saveUser) {
		this.saveUser = saveUser;
	}

	@Override
	protected String getServerUrl() {
		// Chooses SdkConfig.loginUrl when it is non-empty at call time, and otherwise the URL from
		// AsyncRequest.
		return !TextUtils.isEmpty(SdkConfig.loginUrl)
				? SdkConfig.loginUrl
				: super.getServerUrl();
	}
}
