/*
 * Logs in with a BDUSS alone (request type 2) and records an account-type-0 auto-login token on
 * the parsed user. The factory stores userId and bduss. Only bduss is sent in the request, while
 * userId becomes the user's login name after a successful reply. It relies on BaseLoginCoder for
 * the URL choice and for saving the user.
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

public class BdussSessionCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 2;

	private String userId;
	
	private String bduss;

	private BdussSessionCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static BdussSessionCoder createBdussSessionLogin(Context context,
			final String userId, final String bduss) {
		BdussSessionCoder coder = new BdussSessionCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.bduss = bduss;
		coder.userId = userId;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		// The BDUSS is put as given and is not replaced by an empty string first, as
		// BdussLoginCoder does.
		json.put("BDUSS", bduss);

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(
			LoginUser loginUser, JSONObject json) {
		super.parseAccountInfo(loginUser, json);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		// Fails on the first empty field, checking AccountID and then AutoLoginSign, with (false,
		// message). Otherwise it returns (true, null).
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

				// The login name comes from the caller's userId, not from the reply.
				loginUser.setLoginName(userId);
				loginUser.setAutoLoginToken(autoLoginToken);
				loginUser.setBduss(bduss);
			}
		}

		return result;
	}
}
