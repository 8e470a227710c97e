/*
 * Holds the parsed activity list and the action info from an activity query. getValidActivities
 * returns a filtered copy of the list and leaves the stored list as it was set.
 */
package com.baidu.platformsdk.pay.coder;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.baidu.platformsdk.pay.model.ActionInfo;

public class ActivityListResult {
    private List<ActivityItem> activityList;
    private ActionInfo activityInfo;

    public List<ActivityItem> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ActivityItem> activityList) {
        this.activityList = activityList;
    }
    /**
     * Returns null, not an empty list, when no list was set or the list is empty. Otherwise it
     * returns a new list that keeps only the items whose item id is non-empty.
     */
    public List<ActivityItem> getValidActivities() {
        if (activityList == null || activityList.isEmpty()) {
            return null;
        }

        List<ActivityItem> list = new ArrayList<ActivityItem>();
        for (ActivityItem item : activityList) {
            
            if (TextUtils.isEmpty(item.getItemId())) {
                continue;
            }
            list.add(item);
        }

        return list;
    }
    
    public ActionInfo getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(JSONObject activityInfo) {
        this.activityInfo = ActionInfo.fromJson(activityInfo);
    }

}
