/*
 * Abstract base for login requests whose JSON body comes from a subclass's buildParams. The two
 * factories create anonymous subclasses: one sends a user name and password (command 0x31), the
 * other a Bridetra_AccessToken (0x0033). Each instance keeps a credential string that becomes the
 * LoginUser's login name, the account name in error contexts, and the key for deleting a saved
 * passport. parseAccountInfo stores an AutoLoginToken of account type 1 when AccountID and
 * AutoLoginSign are present. handleExtraResponse turns four result codes into a LoginContext
 * carrying the response's access token and alert text.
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
 * 登录请求基类
 * 
 */
public abstract class LoginRequestBase extends BaseLoginCoder {

	/**
	 *  登录凭证
	 */
	private String credential;

	/**
	 * Private, so only the anonymous subclasses created inside the factories can exist, and every
	 * instance starts with user saving turned off.
	 */
	private LoginRequestBase(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);

		setSaveUser(false);
	}

	/**
	 * 创建请求，用户名 + 密码
	 * 
	 * @param context 上下文对象
	 * @param userName 用户名
	 * @param password 密码
	 * @return LoginRequestBase 登录请求基类
	 */
	public static LoginRequestBase createWithUserName(Context context,
			final String userName, final String password) {
		final short commandCode = 0x31;
		LoginRequestBase request = new LoginRequestBase(context, SdkConfig.serverUrl,
				RequestParams.create()) {

			@Override
			protected JSONObject buildParams(RequestParams requestParams)
					throws JSONException {
				JSONObject jsonParams = new JSONObject();
				jsonParams.put("UserName", userName);
				jsonParams.put("Password", password);
				return jsonParams;
			}
		};
		request.setRetryCount(4);
		request.setRequestType(commandCode);

		// For user-name logins the credential is the user name itself; createWithBridetraToken
		// takes it as a separate argument instead.
		request.credential = userName;
		return request;
	}

	/**
	 * 创建请求，多酷的accessToken
	 * 
	 * @param context 上下文对象
	 * @param credential 登录凭证
	 * @param bridetraToken accessToken
	 * @return LoginRequestBase 登录请求基类
	 */
	public static LoginRequestBase createWithBridetraToken(Context context,
			String credential, final String bridetraToken) {
		final short commandCode = 0x0033;
		LoginRequestBase request = new LoginRequestBase(context, SdkConfig.serverUrl,
				RequestParams.create()) {

			@Override
			protected JSONObject buildParams(RequestParams requestParams)
					throws JSONException {
				JSONObject jsonParams = new JSONObject();

				jsonParams.put("Bridetra_AccessToken", bridetraToken);
				return jsonParams;
			}
		};
		request.setRetryCount(4);
		request.setRequestType(commandCode);

		request.credential = credential;
		return request;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {

		// The body is exactly what the anonymous subclass's buildParams returns.
		return buildParams(requestParams);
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
				autoLoginToken.setAccountType(1);
				autoLoginToken.setAccountId(accountId);
				autoLoginToken.setAutoLoginSign(autoLoginSign);

				// An empty or null credential leaves the login name as the base parsing left it.
				if (!TextUtils.isEmpty(credential)) {
					loginUser.setLoginName(credential);
				}
				loginUser.setAutoLoginToken(autoLoginToken);
			}
		}

		return result;
	}

	/**
	 * 处理特定的错误码
	 */
	@Override
	protected boolean handleExtraResponse(RequestParams requestParams,
			int resultCode, CoderResult<String, Object> coderResult,
			JSONObject response) {

		// 状态码为41100或34100时，删除已保存的账号
		if (resultCode == 41100
				|| resultCode == 34100) {
			// Deletion uses account type 1 with the credential as the name, and is skipped when
			// the credential is empty.
			if (!TextUtils.isEmpty(credential)) {
				PassportApi.deletePassportByName(getContext(),
						1, credential);
			}
		}

		// 需要组装LoginContext的情况：41100、34100、41101、34101
		if (resultCode == 41100
				|| resultCode == 34100
				|| resultCode == 41101
				|| resultCode == 34101) {

			// 41100 and 34100 fall into both branches, so their saved passport is deleted and a
			// context is still built; 41101 and 34101 only build the context. Other codes leave
			// coderResult untouched, and true is returned for every code.
			LoginContext loginContext = new LoginContext();

			String accessToken = JsonUtils.getString(response, "AccessToken");

			loginContext.setAccessToken(accessToken);

			if (!TextUtils.isEmpty(credential)) {
				loginContext.setAccountName(credential);
			}

			loginContext.setAccountType(1);

			LoginGuide loginGuide = new LoginGuide();
			String alertMessageTitle = JsonUtils.getString(response,
					"AlertMessageTitle");
			String alertMessageBody = JsonUtils
					.getString(response, "AlertMessageBody");

			loginGuide.setTitle(alertMessageTitle);
			loginGuide.setBody(alertMessageBody);

			loginContext.setLoginGuide(loginGuide);

			coderResult.second = loginContext;
		}

		return true;
	}

	/**
	 * 构造请求参数
	 * @param requestParams requestParams
	 * @return JSONObject
	 * @throws JSONException JSONException
	 */
	protected abstract JSONObject buildParams(RequestParams requestParams)
			throws JSONException;
}
