package com.bridetra.platform.bean;

import java.io.Serializable;

/**
 * 退出对话框中推荐的游戏
 */
public class BackADInfo implements Serializable {

	private String name;
	private String operateUrl;
	private String iconUrl;
	private String downloadUrl;
	private String savePath;
	private String packageName;
	private String appUrl;

	/**
	 * No serialVersionUID is declared. Changing the fields changes the computed one, and copies
	 * serialized earlier no longer read.
	 */
	public BackADInfo(String name, String operateUrl, String iconUrl, String downloadUrl,
			String savePath, String packageName, String appUrl) {
		this.name = name;
		this.operateUrl = operateUrl;
		this.iconUrl = iconUrl;
		this.downloadUrl = downloadUrl;
		this.savePath = savePath;
		this.packageName = packageName;
		this.appUrl = appUrl;
	}

	public String getName() {
		return name;
	}

	public String getOperateUrl() {
		return operateUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppUrl() {
		return appUrl;
	}
}
