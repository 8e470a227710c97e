package com.baidu.platformsdk.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 读取在线基础配置（op 1），回复体即配置
 */
public class BasicConfigCoder extends AsyncRequest<BasicConfig> {

	private BasicConfigCoder(Context context, String url, RequestParams params) {
		super(context, url, params);
	}

	public static BasicConfigCoder create(Context context) {
		// Uses the shared server URL and fresh common params.
		BasicConfigCoder coder = new BasicConfigCoder(context, SdkConfig.serverUrl, RequestParams.create());
		coder.setCryptType(4);
		coder.setOpCode((short) 1);
		return coder;
	}

	@Override
	protected boolean parseResponse(RequestParams params, int resultCode, CoderResult<String, BasicConfig> result,
			JSONObject body) {
		// The config is set only for code 0 with a body. Returning true passes any other code
		// through unchanged, with null data.
		if (resultCode == 0 && body != null) {
			result.second = new BasicConfig(body);
		}
		return true;
	}
}
