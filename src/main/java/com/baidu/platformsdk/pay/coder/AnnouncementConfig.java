package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏公告配置：{"AnnouncementList":[{"ID","Title","Url","StartTime","EndTime"}]}，时间为毫秒
 */
public class AnnouncementConfig {

	private final JSONArray list;

	private AnnouncementConfig(JSONArray list) {
		this.list = list;
	}

	/** 没有公告列表时返回 null */
	public static AnnouncementConfig parse(JSONObject json) {
		JSONArray list = JsonUtils.getJSONArray(json, "AnnouncementList");
		return list == null ? null : new AnnouncementConfig(list);
	}

	/** 在 now 时有效的公告 */
	public List<AccountItem> getItems(long now) {
		List<AccountItem> items = new ArrayList<AccountItem>();
		// Entries that are not objects are skipped. An empty list yields an empty result, never
		// null.
		for (int i = 0; i < list.length(); i++) {
			JSONObject obj = list.optJSONObject(i);
			// Both bounds are inclusive. A missing StartTime reads as 0 and a missing EndTime as
			// Long.MAX_VALUE, so a missing side never excludes.
			if (obj != null && obj.optLong("StartTime") <= now && now <= obj.optLong("EndTime", Long.MAX_VALUE)) {
				AccountItem item = new AccountItem();
				item.setItemId(JsonUtils.getString(obj, "ID"));
				item.setName(JsonUtils.getString(obj, "Title"));
				item.setUrl(JsonUtils.getString(obj, "Url"));
				items.add(item);
			}
		}
		return items;
	}
}
