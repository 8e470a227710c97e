/*
 * Adds an activity id to the fields inherited from AccountItem, with a plain getter and setter.
 */
package com.baidu.platformsdk.pay.coder;

public class ActivityItem extends AccountItem {
    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

}
