/*
 * Logs in with a Baidu access token alone (request type 3), sending it under the Baidu_AccessToken
 * key. It does not override getServerUrl, so the URL comes from BaseLoginCoder. parseAccountInfo
 * only attaches an account-type-0 auto-login token and sets no login name or BDUSS on the user.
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

public class BaiduAccessTokenCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 3;

	private String accessToken;

	private BaiduAccessTokenCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static BaiduAccessTokenCoder createBaiduAccessTokenLogin(
			Context context, final String accessToken) {
		BaiduAccessTokenCoder coder = new BaiduAccessTokenCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.accessToken = accessToken;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		// Only this one key is sent, and the AccessToken key used by most other coders here is
		// absent.
		json.put("Baidu_AccessToken", accessToken);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// Returns (false, message) for the first missing field, checking AccountID and then
		// AutoLoginSign. Otherwise it returns (true, null) with the token attached.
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
				autoLoginToken
						.setAccountType(0);
				autoLoginToken.setAccountId(accountID);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// BaseLoginCoder reads this token's account type straight after this method
				// returns, so the token must be set before success is reported.
				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}
}
