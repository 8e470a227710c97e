package com.baidu.platformsdk.pay.cashier.activity;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.platformsdk.pay.coder.AccountItem;
import com.baidu.platformsdk.pay.coder.ActivityInfo;

/**
 * 支付中心顶部的活动公告条：每个活动一行名称
 */
public class ActivityNoticesView extends LinearLayout {

    /**
     * The strip shown last; the cashier dismisses it once the player pays.
     */
    public static ActivityNoticesView current;

    public ActivityNoticesView(Activity activity, ActivityInfo info) {
        super(activity);
        setOrientation(VERTICAL);
        // One row per activity, in list order. getActivities() must not return null.
        for (AccountItem item : info.getActivities()) {
            TextView name = new TextView(activity);
            name.setText(item.getName());
            addView(name);
        }
        // The newest strip takes the reference. An earlier strip is not hidden by this.
        current = this;
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Call this only while a strip is current. It hides that strip and clears the reference.
     */
    public static void dismiss() {
        current.setVisibility(false);
        current = null;
    }
}
