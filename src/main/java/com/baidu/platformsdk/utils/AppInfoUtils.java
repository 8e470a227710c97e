package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 应用与屏幕信息
 */
public class AppInfoUtils {

    /**
     * @return 0 竖屏，1 横屏
     */
    public static int getOrientation(Context context) {
        // Anything but landscape, undefined included, gives 0. DeviceUtil.getOrientation uses a
        // different coding.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }

    public static int dp2px(Context context, int dp) {
        // The int dp is widened to float and rounded the same way as dipToPx.
        return dipToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        // Rounds to the nearest pixel. Example: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 快捷支付的应用ID，配置在 manifest 的 meta-data "QuickPayAppId"；未配置时为 null
     */
    public static String getQuickPayAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Null when the application has no meta-data at all or lacks the key.
            return metaData == null ? null : metaData.getString("QuickPayAppId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
