package com.baidu.platformsdk.pay.coder;

/**
 * 公告或活动条目：标识、名称与链接
 */
public class AccountItem {

	/**
	 * AnnouncementConfig fills itemId, name and url from "ID", "Title" and "Url".
	 */
	private String itemId;

	private String name;

	private String url;

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
