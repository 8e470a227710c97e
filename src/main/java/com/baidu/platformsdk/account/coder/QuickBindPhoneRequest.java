/*
 * Asks the server for the SMS number and SMS content used to bind a phone, with only an access
 * token in the body, as request type 0x0C with four retries. On result code 0 both fields must be
 * non-empty. They are then wrapped in a QuickBindPhoneNoSMS placed in coderResult.second, with
 * first set to "ok".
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
 * 快速绑定(手机)请求
 */
public class QuickBindPhoneRequest extends AsyncRequest<QuickBindPhoneNoSMS> {

	/**
	 * 请求类型类型
	 */
	private static final short requestType = 0x0C;

	/**
	 * access token
	 */
	private String accessToken;

	private QuickBindPhoneRequest(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	/**
	 * @param context context
	 * @param accessToken accessToken
	 * @return QuickBindPhoneRequest QuickBindPhoneRequest
	 */
	public static QuickBindPhoneRequest newInstance(Context context,
			String accessToken) {
		QuickBindPhoneRequest request = new QuickBindPhoneRequest(context,
				SdkConfig.serverUrl, RequestParams.create());

		request.setRetryCount(4);
		request.setRequestType(requestType);

		request.accessToken = accessToken;

		return request;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("AccessToken", accessToken);

		return jsonObject;
	}

	@Override
	protected boolean onResult(RequestParams requestParams, int resultCode,
			CoderResult<String, QuickBindPhoneNoSMS> coderResult,
			JSONObject response) {

		super.onResult(requestParams, resultCode, coderResult, response);

		// Fields are checked in order: a missing SMSNumber returns false before SMSContent is
		// read. In either case coderResult.first holds the missing-field message and second is not
		// set. Non-zero codes skip parsing and return true.
		if (resultCode == 0) {
			String smsNumber = JsonUtils.getString(response, "SMSNumber");
			if (TextUtils.isEmpty(smsNumber)) {
				coderResult.first = getMissingFieldMessage("SMSNumber");
				return false;
			}

			String smsContent = JsonUtils.getString(response, "SMSContent");
			if (TextUtils.isEmpty(smsContent)) {
				coderResult.first = getMissingFieldMessage("SMSContent");
				return false;
			}

			QuickBindPhoneNoSMS data = new QuickBindPhoneNoSMS();

			data.setSmsNumber(smsNumber);
			data.setSmsContent(smsContent);

			coderResult.first = "ok";
			coderResult.second = data;
		}

		return true;
	}

	/**
	 * 已配置服务器地址时使用该地址 Uses the configured server url when it is set
	 */
	@Override
	protected String getUrl() {
		// A null or empty SdkConfig.serverUrl falls back to the base class URL.
		if (!TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return SdkConfig.serverUrl;
		} else {
			return super.getUrl();
		}
	}
}
