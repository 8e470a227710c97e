/*
 * Logs in again from an existing LoginContext, sending its access token and a BDUSS value as
 * request type 0x32 with four retries. parseAccountInfo requires AccountID, AutoLoginSign and an
 * AccountIDType of 0 or 1. For type 0 it stores the BDUSS on the user; for type 1 it stores the
 * old context's account name as login name. setResult then builds a fresh LoginContext from the
 * parsed user and the response's alert text, and deletes the previously saved account when the new
 * type is 0. handleExtraResponse builds a similar context for result code 35100.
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

/**
 * Token登录请求
 */
public class TokenLogin extends BaseLoginCoder {
	private static final short requestType = 0x32;

	/**
	 * Its access token goes into the body, and its account name and type are reused for the login
	 * name, error contexts and passport deletion.
	 */
	private LoginContext loginContext;
	private String bduss;

	private TokenLogin(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	public static TokenLogin newInstance(Context context,
			LoginContext loginContext, String bduss) {
		TokenLogin tokenLogin = new TokenLogin(context, SdkConfig.serverUrl,
				RequestParams.create());

		tokenLogin.setRetryCount(4);
		tokenLogin.setRequestType(requestType);

		tokenLogin.loginContext = loginContext;
		tokenLogin.bduss = bduss;

		return tokenLogin;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		if (bduss == null) {
			// The field itself is overwritten, so once the body is built a null BDUSS reaches
			// parseAccountInfo as an empty string, which may then be stored on the user.
			bduss = "";
		}
		jsonObject.put("BDUSS", bduss);

		jsonObject.put("AccessToken", loginContext.getAccessToken());

		return jsonObject;
	}

	@Override
	protected CoderResult<Boolean, String> parseAccountInfo(LoginUser loginUser,
			JSONObject jsonObject) {

		super.parseAccountInfo(loginUser, jsonObject);

		CoderResult<Boolean, String> result = new CoderResult<Boolean, String>(
				true, null);

		String accountId = JsonUtils.getString(jsonObject, "AccountID");

		if (TextUtils.isEmpty(accountId)) {
			result.first = false;
			result.second = getMissingFieldMessage("AccountID");
		} else {
			String autoLoginSign = JsonUtils.getString(jsonObject,
					"AutoLoginSign");
			if (TextUtils.isEmpty(autoLoginSign)) {
				result.first = false;
				result.second = getMissingFieldMessage("AutoLoginSign");
			} else {
				
				AutoLoginToken autoLoginToken = new AutoLoginToken();
				
				Number accountIdType = JsonUtils.getNumber(jsonObject, "AccountIDType");
				// intValue truncates a fractional value, so 1.0 counts as 1. Any value other than
				// 0 or 1 gives the invalid-field message, and in both failure cases no token is
				// set on the user.
				if(accountIdType == null) {
					result.first = false;
					result.second = getMissingFieldMessage("AccountIDType");
				}else {
					int idType = accountIdType.intValue();
					switch (idType) {
					case 0:
					case 1:
						autoLoginToken.setAccountType(idType);
						autoLoginToken.setAccountId(accountId);
						autoLoginToken.setAutoLoginSign(autoLoginSign);
						loginUser.setAutoLoginToken(autoLoginToken);
						
						if(idType == 1) {
							loginUser.setLoginName(loginContext.getAccountName());
						}

						if (idType == 0) {
							loginUser.setBduss(bduss);
						}
						break;
					default:
						result.first = false;
						result.second = getInvalidFieldMessage("AccountIDType");
						break;
					}
				}
			}
		}

		return result;
	}

	@Override
	protected boolean handleExtraResponse(RequestParams requestParams,
			int resultCode, CoderResult<String, Object> coderResult,
			JSONObject response) {

		switch (resultCode) {
		case 35100: {
			// The new context keeps the old account name, but its type is fixed at 1 whatever the
			// old type was. All other codes leave coderResult untouched.
			LoginContext newContext = new LoginContext();

			String accessToken = JsonUtils.getString(response, "AccessToken");

			newContext.setAccessToken(accessToken);
			newContext.setAccountName(loginContext.getAccountName());
			newContext.setAccountType(1);

			LoginGuide loginGuide = new LoginGuide();
			String alertMessageTitle = JsonUtils.getString(response,
					"AlertMessageTitle");
			String alertMessageBody = JsonUtils.getString(response,
					"AlertMessageBody");

			loginGuide.setTitle(alertMessageTitle);
			loginGuide.setBody(alertMessageBody);

			newContext.setLoginGuide(loginGuide);

			coderResult.second = newContext;
			break;
		}
		default:
			break;
		}

		return true;
	}

	@Override
	protected void setResult(RequestParams requestParams, int resultCode,
			CoderResult<String, Object> coderResult, Object object, JSONObject response) {

		super.setResult(requestParams, resultCode, coderResult, object, response);
		
		LoginUser loginUser = (LoginUser) object;

		LoginContext newContext = new LoginContext();
		newContext.setAccessToken(loginUser.getAccessToken());
		newContext.setAccountName(loginUser.getDisplayName());
		newContext.setAccountType(loginUser.getAutoLoginToken().getAccountType());

		LoginGuide loginGuide = new LoginGuide();

		String alertMessageTitle = JsonUtils.getString(response,
				"AlertMessageTitle");
		String alertMessageBody = JsonUtils.getString(response, "AlertMessageBody");

		loginGuide.setTitle(alertMessageTitle);
		loginGuide.setBody(alertMessageBody);

		newContext.setLoginGuide(loginGuide);
		
		// 新账号类型为0时，删除旧的已保存账号
		if (newContext.getAccountType() == 0) {
			PassportApi.deletePassportByName(getContext(), loginContext.getAccountType(),
					loginContext.getAccountName());
		}
		
		coderResult.second = newContext;
	}
}
