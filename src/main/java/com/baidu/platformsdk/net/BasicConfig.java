package com.baidu.platformsdk.net;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 在线基础配置（键值对）
 */
public class BasicConfig {

	private final JSONObject json;

	public BasicConfig(JSONObject json) {
		// Keeps the body object itself; getJson returns that same object.
		this.json = json;
	}

	public JSONObject getJson() {
		return json;
	}

	public String getValue(String key) {
		return JsonUtils.getString(json, key);
	}
}
