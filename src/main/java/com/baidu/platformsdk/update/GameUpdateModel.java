package com.baidu.platformsdk.update;

/**
 * 游戏更新信息：无更新时版本与地址为空
 */
public class GameUpdateModel {

	private final String version;

	private final String downloadUrl;

	/**
	 * Built only in this package from the server answer; either field is null when its key is
	 * missing.
	 */
	GameUpdateModel(String version, String downloadUrl) {
		this.version = version;
		this.downloadUrl = downloadUrl;
	}

	public String getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
