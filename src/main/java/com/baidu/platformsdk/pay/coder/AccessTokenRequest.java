/*
 * Builds an async request to the pay endpoint whose JSON body carries only the AccessToken value,
 * and hands back the raw response JSON. Callers obtain instances through create, which fixes the
 * encrypt type and interface id before storing the token; the private constructor keeps those
 * settings from being skipped.
 */
package com.baidu.platformsdk.pay.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenRequest extends AsyncRequest<JSONObject> {

	/** access_token参数 */
	private String accessToken;

	/**
	 * 创建请求对象
	 * 
	 * @param context
	 *            调用者的Context
	 * @param accessToken
	 *            access_token参数
	 */
	public static AccessTokenRequest create(Context context,
			String accessToken) {
		// The URL given here is read once, at creation; getUrl reads SdkConfig.payUrl again on
		// each call.
		AccessTokenRequest request = new AccessTokenRequest(context,
				SdkConfig.payUrl, RequestParams.create());
		request.setEncryptType(4);
		request.setInterfaceId(
				(short) 375);
		request.accessToken = accessToken;
		return request;
	}

	private AccessTokenRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	@Override
	protected String getUrl() {
		// Reading SdkConfig.payUrl at call time lets a later change take effect; an empty or null
		// value falls back to the base class URL.
		if (!TextUtils.isEmpty(SdkConfig.payUrl)) {
			return SdkConfig.payUrl;
		}
		return super.getUrl();
	}

	@Override
	protected JSONObject buildParams(RequestParams params) throws JSONException {
		JSONObject paramObj = new JSONObject();
		paramObj.put("AccessToken", accessToken);
		return paramObj;
	}

	@Override
	protected boolean parseResponse(RequestParams reqParams, int resultCode,
			CoderResult<String, JSONObject> result, JSONObject body) {
		// The body is kept only when resultCode is 0; otherwise data stays unset and the method
		// still returns success.
		if (resultCode == 0) {
			result.data = body;
		}
		return true;
	}
}
