/*
 * Logs in with a BDUSS plus the AccessToken taken from a LoginContext (request type 45), and
 * answers with a new LoginContext rather than the bare LoginUser. The factory stores the incoming
 * LoginContext, which buildRequestJson, handleExtraResponse and setResult all read, so it must not
 * be null. parseAccountInfo accepts account type 0 or 2 from the reply's AccountIDType.
 * handleExtraResponse turns code 33100 into a LoginContext of type 2 that carries an alert title
 * and body. setResult wraps the saved user in a LoginContext and, for type 0, deletes the stored
 * passport named by the incoming context.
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

public class BdussLoginCoder extends BaseLoginCoder {
	private static final short REQUEST_TYPE = 45;

	private String bduss;

	private LoginContext loginContext;

	private BdussLoginCoder(Context context, String serverName,
			RequestParams requestParams) {
		super(context, serverName, requestParams);
	}

	public static BdussLoginCoder createBdussLogin(Context context,
			LoginContext loginContext, String bduss) {
		BdussLoginCoder coder = new BdussLoginCoder(context,
				SdkConfig.loginUrl, RequestParams.getInstance());

		coder.setContentType(4);
		coder.setRequestType(REQUEST_TYPE);

		coder.loginContext = loginContext;
		coder.bduss = bduss;

		return coder;
	}

	@Override
	protected JSONObject buildRequestJson(RequestParams requestParams)
			throws JSONException {
		JSONObject json = new JSONObject();

		// A null BDUSS becomes an empty string in the field itself, so parseAccountInfo later
		// stores "" on the user rather than null.
		bduss = bduss == null ? "" : bduss;
		json.put("BDUSS", bduss);
		json.put("AccessToken", loginContext.getAccessToken());

		return json;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject json) {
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
				// AccountIDType is read as a number, and only 0 and 2 are accepted. Any other
				// value fails with an unsupported-value message, and no token is attached.
				Number accountIDType = JsonUtils.getNumber(json, "AccountIDType");
				if (accountIDType == null) {
					result.first = false;
					result.second = missingFieldMessage("AccountIDType");
				} else {
					int type = accountIDType.intValue();

					switch (type) {
					case 0:
					case 2:
						autoLoginToken.setAccountType(type);
						autoLoginToken.setAccountId(accountID);
						autoLoginToken.setAutoLoginSign(autoLoginSign);

						loginUser.setAutoLoginToken(autoLoginToken);

						// Type 2 takes its login name from the incoming context, while type 0
						// keeps the BDUSS instead, and neither type gets both.
						if (type == 2) {
							loginUser.setLoginName(loginContext.getAccountName());
						}

						if (type == 0) {
							loginUser.setBduss(bduss);
						}
						break;
					default:
						result.first = false;
						result.second = unsupportedValueMessage("AccountIDType");
						break;
					}
				}
			}
		}

		return result;
	}

	@Override
	protected boolean handleExtraResponse(RequestParams requestParams,
			int code, CoderResult<String, Object> result, JSONObject json) {
		switch (code) {
		// The reply's AccessToken replaces the incoming one, while the account name is carried
		// over from the incoming context. result.first is left as it was, and other non-zero codes
		// change nothing.
		case 33100:
			LoginContext userVerifyLoginContext = new LoginContext();
			userVerifyLoginContext.setAccessToken(JsonUtils.getString(json,
					"AccessToken"));
			userVerifyLoginContext.setAccountName(loginContext.getAccountName());
			userVerifyLoginContext.setAccountType(2);

			LoginGuide userVerifyLoginGuide = new LoginGuide();
			userVerifyLoginGuide.setTitle(JsonUtils.getString(json,
					"AlertMessageTitle"));
			userVerifyLoginGuide.setBody(JsonUtils.getString(json,
					"AlertMessageBody"));

			userVerifyLoginContext.setLoginGuide(userVerifyLoginGuide);

			result.second = userVerifyLoginContext;
			break;
		}
		return true;
	}

	@Override
	protected void setResult(RequestParams requestParams, int code,
			CoderResult<String, Object> result, Object data, JSONObject json) {
		// super puts "ok" in result.first and the user in result.second, and second is then
		// replaced by a LoginContext built from that user.
		super.setResult(requestParams, code, result, data, json);

		LoginUser loginUser = (LoginUser) data;

		// This local variable shadows the field, which is why the passport deletion below reaches
		// the incoming context through this.loginContext.
		LoginContext loginContext = new LoginContext();
		loginContext.setAccessToken(loginUser.getAccessToken());
		loginContext.setAccountName(loginUser.getUserName());
		loginContext.setAccountType(loginUser.getAutoLoginToken()
				.getAccountType());

		LoginGuide loginGuide = new LoginGuide();
		loginGuide.setTitle(JsonUtils.getString(json, "AlertMessageTitle"));
		loginGuide.setBody(JsonUtils.getString(json, "AlertMessageBody"));

		loginContext.setLoginGuide(loginGuide);

		// The deletion uses the type and name of the context passed to the factory, not those from
		// the reply.
		if (loginContext.getAccountType() == 0) {
			PassportApi.deletePassportByName(getContext(),
					this.loginContext.getAccountType(), this.loginContext.getAccountName());
		}

		result.second = loginContext;
	}
}
