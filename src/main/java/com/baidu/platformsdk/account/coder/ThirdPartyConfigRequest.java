/*
 * Fetches the login URL and callback URL for a third-party platform type, sending the platform
 * type and an OAuth version as request type 0x07. On result code 0 both URLs must be present. They
 * are packed, together with the requested platform type, into a ThirdPartyConfig returned in
 * coderResult.second.
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取第三方登录参数配置信息
 */
public class ThirdPartyConfigRequest extends AsyncRequest<ThirdPartyConfig> {

	/**
	 * 请求类型
	 */
	private static final short requestType = 0x07;

	/**
	 * 第三方平台类型
	 */
	private String thirdPlatformType;
	
	/**
	 * OAuth protocol version, optional;
	 * "2" is sent when it is empty
	 */
	private String oauthVersion;

	private ThirdPartyConfigRequest(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	/**
	 * 
	 * @param context context
	 * @param thirdPlatformType thirdPlatformType
	 * @param oauthVersion protocol version
	 * @return ThirdPartyConfigRequest
	 */
	public static ThirdPartyConfigRequest newInstance(Context context,
			String thirdPlatformType, String oauthVersion) 
	{
		ThirdPartyConfigRequest request = new ThirdPartyConfigRequest(context,
				SdkConfig.serverUrl, RequestParams.create());

		// The other request factories in this package set four retries; this one sets zero.
		request.setRetryCount(0);
		request.setRequestType(requestType);

		request.thirdPlatformType = thirdPlatformType;
		request.oauthVersion = oauthVersion;

		return request;
	}
	
	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ThirdPlatformType", thirdPlatformType);
		
		if(!TextUtils.isEmpty(oauthVersion)) {
			jsonObject.put("OAuthVersion", oauthVersion);
		}
		else {
			jsonObject.put("OAuthVersion", "2");
		}
		return jsonObject;
	}

	@Override
	protected boolean onResult(RequestParams requestParams, int resultCode,
			CoderResult<String, ThirdPartyConfig> coderResult, JSONObject response) {

		super.onResult(requestParams, resultCode, coderResult, response);

		// LoginUrl is checked before CallbackUrl, and the first one that is missing or empty makes
		// the method return false with its name in coderResult.first. Non-zero result codes return
		// true without setting second.
		if (resultCode == 0) {
			String loginUrl = JsonUtils.getString(response, "LoginUrl");
			if (TextUtils.isEmpty(loginUrl)) {
				coderResult.first = getMissingFieldMessage("LoginUrl");
				return false;
			}

			String callbackUrl = JsonUtils.getString(response, "CallbackUrl");
			if (TextUtils.isEmpty(callbackUrl)) {
				coderResult.first = getMissingFieldMessage("CallbackUrl");
				return false;
			}
			
			ThirdPartyConfig thirdPlatformConfig = new ThirdPartyConfig();
			// The platform type comes from the request, not the response, so the config carries
			// exactly the type that was asked for.
			thirdPlatformConfig.setPlatformType(thirdPlatformType);
			thirdPlatformConfig.setCallbackUrl(callbackUrl);
			thirdPlatformConfig.setLoginUrl(loginUrl);

			coderResult.first = "ok";
			coderResult.second = thirdPlatformConfig;
		}

		return true;
	}

	/**
	 * 已配置服务器地址时使用该地址 Uses the configured server url when it is set
	 */
	@Override
	protected String getUrl() {
		// A null or empty serverUrl defers to the base class.
		if (!TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return SdkConfig.serverUrl;
		} else {
			return super.getUrl();
		}
	}
}
