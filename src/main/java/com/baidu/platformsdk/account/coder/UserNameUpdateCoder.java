package com.baidu.platformsdk.account.coder;

import android.content.Context;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（op 13）
 */
public class UserNameUpdateCoder extends AsyncRequest<Void> {

	private String accessToken;
	private String oldPassword;
	private String newPassword;

	private UserNameUpdateCoder(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	public static UserNameUpdateCoder create(Context context, String accessToken, String oldPassword,
			String newPassword) {
		// Uses the account URL with fresh request params, the same as AccountLogRequest.
		UserNameUpdateCoder coder = new UserNameUpdateCoder(context, SdkConfig.accountUrl, RequestParams.create());
		coder.setCryptType(4);
		coder.setOpCode((short) 13);
		coder.accessToken = accessToken;
		coder.oldPassword = oldPassword;
		coder.newPassword = newPassword;
		return coder;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("AccessToken", accessToken);
		json.put("OldPassword", oldPassword);
		json.put("NewPassword", newPassword);
		return json;
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, Void> result,
			JSONObject body) {
		// Only code 0 sets result.first to "ok"; any other code leaves it unset, but the method
		// still returns true.
		if (resultCode == 0) {
			result.first = "ok";
		}
		return true;
	}
}
