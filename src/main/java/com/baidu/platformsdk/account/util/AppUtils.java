package com.baidu.platformsdk.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用检查
 */
public final class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // Relies on getVersionCode returning -1 only when the package is not found.
        return getVersionCode(context, packageName) >= 0;
    }

    /**
     * @return the installed version code, -1 when not installed
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic package info; a missing package throws
            // NameNotFoundException, which becomes -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isWeixinAvailable(Activity activity) {
        return isAppInstalled(activity, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Activity activity) {
        return isAppInstalled(activity, "com.tencent.mobileqq");
    }
}
