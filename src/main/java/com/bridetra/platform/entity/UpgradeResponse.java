package com.bridetra.platform.entity;

import com.bridetra.platform.response.NetResponse;

/**
 * 升级检测回复，updateFlag为1表示有更新
 */
public class UpgradeResponse extends NetResponse {

	/**
	 * Fixed at construction. Only 1 means an update exists.
	 */
	private int updateFlag;

	public UpgradeResponse(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}
}
