/*
 * Sends a phone-binding request (request type 0x0B) carrying the access token, phone number and
 * phone code, plus an optional security type and code that the three factories set. On result code
 * 0 it marks the current LoginUser as having a phone number. When a masked phone was given and the
 * user's display name matches it outside the masked span, it also renames the user to the masked
 * phone and saves the user through PassportApi. Success is reported by setting coderResult.first
 * to "ok".
 */
package com.baidu.platformsdk.account.coder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.platformsdk.account.BDPlatformPassportContext;
import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.api.PassportApi;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneRequest extends AsyncRequest<Void> {

	private static final short requestType = 0x0B;

	private String accessToken;
	private String phoneNo;
	private String phoneCode;
	/**
	 * Null means no security check: buildRequestBody then sends SecurityType "0" and omits
	 * SecurityCode. newWithEmailCode uses "1" and newWithMaskedPhone uses "2".
	 */
	private String securityType = null;
	private String securityCode;
	/**
	 * Set only by newWithMaskedPhone and null otherwise, in which case isMaskedPhoneMatch returns
	 * false and the display name is never changed.
	 */
	private String maskedPhone;

	private BindPhoneRequest(Context context, String serverUrl,
			RequestParams requestParams) {
		super(context, serverUrl, requestParams);
	}

	public static BindPhoneRequest newSimple(Context context,
			String accessToken, String phoneNo, String phoneCode) {
		return createBase(context, accessToken, phoneNo, phoneCode, null, null);
	}

	public static BindPhoneRequest newWithEmailCode(Context context,
			String accessToken, String phoneNo, String phoneCode,
			String securityCode) {

		return createBase(context, accessToken, phoneNo, phoneCode, "1",
				securityCode);
	}

	public static BindPhoneRequest newWithMaskedPhone(Context context,
			String accessToken, String phoneNo, String phoneCode,
			String maskedPhone, String securityCode) {

		BindPhoneRequest request = createBase(context, accessToken, phoneNo,
				phoneCode, "2", securityCode);

		// mask number，绑定成功后用于匹配并显示
		// masked mobile no, matched and displayed after binding succeeds
		request.maskedPhone = maskedPhone;

		return request;
	}

	private static BindPhoneRequest createBase(Context context,
			String accessToken, String phoneNo, String phoneCode,
			String securityType, String securityCode) {
		BindPhoneRequest request = new BindPhoneRequest(context, SdkConfig.serverUrl,
				RequestParams.create());

		// 设置重试次数
		// set retry count
		request.setRetryCount(4);

		request.setRequestType(requestType);

		request.accessToken = accessToken;
		request.phoneNo = phoneNo;
		request.phoneCode = phoneCode;
		request.securityType = securityType;
		request.securityCode = securityCode;

		return request;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams requestParams)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("AccessToken", accessToken);
		jsonObject.put("PhoneNo", phoneNo);
		jsonObject.put("PhoneCode", phoneCode);
		if (securityType == null) {
			jsonObject.put("SecurityType", "0");
		} else {
			jsonObject.put("SecurityType", securityType);
			jsonObject.put("SecurityCode", securityCode);
		}
		return jsonObject;
	}

	@Override
	protected boolean onResult(RequestParams requestParams, int resultCode,
			CoderResult<String, Void> coderResult, JSONObject response) {
		super.onResult(requestParams, resultCode, coderResult, response);

		// For non-zero codes nothing on the user changes and coderResult.first keeps whatever the
		// base onResult left. The method returns true in both cases.
		if (resultCode == 0) {

			LoginUser loginUser = BDPlatformPassportContext.getInstance()
					.getLoginUser();

			if (loginUser != null) {
				loginUser.setHasPhoneNum(true);

				// 当前显示名与mask number匹配时，改用mask number显示
				// if the display name matches the mask number, display the mask number
				if (isMaskedPhoneMatch(loginUser.getDisplayName())) {
					loginUser.setDisplayName(maskedPhone);
					loginUser.setLoginName(maskedPhone);

					PassportApi.saveLoginUser(getContext(), loginUser);
				}
			}

			coderResult.first = "ok";
		}
		return true;
	}

	/**
	 * 仅比较mask区间以外的字符
	 */
	private boolean isMaskedPhoneMatch(String phoneNo) {

		if (TextUtils.isEmpty(maskedPhone) || TextUtils.isEmpty(phoneNo)) {
			return false;
		}

		if (maskedPhone.length() != phoneNo.length()) {
			return false;
		}

		// Every non-digit becomes 'a', so the masked span runs from the first to the last 'a'. For
		// example, "138****5678" becomes "138aaaa5678" with first index 3 and last index 6, so
		// only indices 0-2 and 7-10 are compared, and "13812345678" matches. Digits lying between
		// two mask characters are skipped too. With no non-digit, both indexes are -1, nothing is
		// skipped and the strings must be equal.
		String markedPhone = maskedPhone.replaceAll("[^0-9]", "a");

		int firstIndex = markedPhone.indexOf("a");
		int lastIndex = markedPhone.lastIndexOf("a");

		for (int i = 0; i < markedPhone.length(); ++i) {
			if (i >= firstIndex && i <= lastIndex) {
				continue;
			}

			char maskedChar = markedPhone.charAt(i);

			char phoneChar = phoneNo.charAt(i);

			if (phoneChar != maskedChar) {

				return false;
			}
		}

		return true;
	}

	/**
	 * 已配置服务器地址时使用该地址 Uses the configured server url when it is set
	 */
	@Override
	protected String getUrl() {
		if (!TextUtils.isEmpty(SdkConfig.serverUrl)) {
			return SdkConfig.serverUrl;
		} else {
			return super.getUrl();
		}
	}
}
