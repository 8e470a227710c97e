package com.baidu.platformsdk.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON 取值：对象为空或键不存在时返回 null
 */
public class JsonUtils {

	/** 任意类型的值转成字符串（数字、数组按其文本） */
	public static String getString(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		// A JSON null counts as missing.
		return value == null || value == JSONObject.NULL ? null : String.valueOf(value);
	}

	public static Number getNumber(JSONObject json, String key) {
		Object value = json == null ? null : json.opt(key);
		// Numbers only. A numeric string such as "5" gives null.
		return value instanceof Number ? (Number) value : null;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		// Null when the value is missing or is not an array.
		return json == null ? null : json.optJSONArray(key);
	}

	public static JSONArray getArray(JSONObject json, String key) { return getJSONArray(json, key); }

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}
}
