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
 * 用保存的自动登录凭证登录（op 5）；没有凭证的子类登录新账号。成功后保存用户。
 */
public class AutoLoginCoder extends BaseLoginCoder {

	private final String displayName;

	private final AutoLoginToken token;

	private final int accountType;

	AutoLoginCoder(Context context, short opCode, String displayName, AutoLoginToken token, int accountType) {
		super(context, SdkConfig.loginUrl, RequestParams.create());
		setContentType(4);
		setOpCode(opCode);
		this.displayName = displayName;
		this.token = token;
		this.accountType = accountType;
	}

	public static AutoLoginCoder createAutoLogin(Context context, String displayName, AutoLoginToken token) {
		// token must not be null here. Its account type is carried into the new token.
		return new AutoLoginCoder(context, (short) 5, displayName, token, token.getAccountType());
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams) throws JSONException {
		JSONObject json = new JSONObject();
		// Subclasses that pass no token send an empty body.
		if (token != null) {
			json.put("AccountType", token.getAccountType());
			json.put("AccountID", token.getAccountId());
			json.put("AutoLoginSign", token.getAutoLoginSign());
		}
		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser, JSONObject json) {
		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(true, null);
		String accountId = JsonUtils.getString(json, "AccountID");
		String autoLoginSign = JsonUtils.getString(json, "AutoLoginSign");
		if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(autoLoginSign)) {
			result.first = false;
			// When both fields are missing, AccountID is reported.
			result.second = missingFieldMessage(TextUtils.isEmpty(accountId) ? "AccountID" : "AutoLoginSign");
			return result;
		}
		AutoLoginToken newToken = new AutoLoginToken();
		// The type comes from the request, not from the reply.
		newToken.setAccountType(accountType);
		newToken.setAccountId(accountId);
		newToken.setAutoLoginSign(autoLoginSign);
		loginUser.setAutoLoginToken(newToken);
		// An empty displayName leaves the login name unchanged.
		if (!TextUtils.isEmpty(displayName)) {
			loginUser.setLoginName(displayName);
		}
		return result;
	}
}
