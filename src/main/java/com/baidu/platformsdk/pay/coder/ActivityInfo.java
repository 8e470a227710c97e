/*
 * Holds a parsed activity-list response: an action type, the activity entries as AccountItem
 * objects, and the ActionInfo for that type. ActivityListRequest fills it through the setters;
 * each field stays unset until then.
 */
package com.baidu.platformsdk.pay.coder;

import com.baidu.platformsdk.pay.model.ActionInfo;

import java.util.List;

/**
 * 活动信息
 *
 */
public class ActivityInfo {
	private int actionType; // 触发类型
	private List<AccountItem> activities; // 活动列表
	private ActionInfo actionInfo; // 对应actionType的信息

	public ActivityInfo() {
	}

	public List<AccountItem> getActivities() {
		return activities;
	}

	public void setActivities(List<AccountItem> activities) {
		this.activities = activities;
	}

	public ActionInfo getActionInfo() {
		return actionInfo;
	}

	public void setActionInfo(ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}
}
