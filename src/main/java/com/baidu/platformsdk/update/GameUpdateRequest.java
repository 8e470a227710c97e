package com.baidu.platformsdk.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.platformsdk.net.AsyncRequest;
import com.baidu.platformsdk.net.CoderResult;
import com.baidu.platformsdk.net.RequestParams;
import com.baidu.platformsdk.net.SdkConfig;
import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查游戏更新（op 25）：上报包名与版本号
 */
public class GameUpdateRequest extends AsyncRequest<GameUpdateModel> {

	private GameUpdateRequest(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	public static GameUpdateRequest create(Context context) {
		// Always sent to SdkConfig.serverUrl with empty params; buildRequestBody supplies the
		// whole body.
		GameUpdateRequest request = new GameUpdateRequest(context, SdkConfig.serverUrl, RequestParams.create());
		request.setCryptType(4);
		request.setOpCode((short) 25);
		return request;
	}

	@Override
	protected JSONObject buildRequestBody(RequestParams params) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("PackageName", getContext().getPackageName());
		try {
			json.put("VersionCode", getContext().getPackageManager()
					.getPackageInfo(getContext().getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be found, the request is still sent, with version code 0.
			json.put("VersionCode", 0);
		}
		return json;
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode,
			CoderResult<String, GameUpdateModel> result, JSONObject body) {
		// Only result code 0 fills result.second. Every code returns true.
		if (resultCode == 0) {
			result.second = new GameUpdateModel(JsonUtils.getString(body, "Version"),
					JsonUtils.getString(body, "DownloadUrl"));
		}
		return true;
	}
}
