package com.baidu.sso.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public final class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null. "" keeps the token and hash inputs non-null.
        return id == null ? "" : id;
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** This app on this device. */
    public static String getDeviceToken(Context context) {
        // Example: id "abc" in package "com.x" gives "abc|com.x". The same device gives each app a
        // different token.
        return getDeviceId(context) + "|" + context.getPackageName();
    }

    /** The app's "channel" meta-data, "" without it. */
    public static String getChannel(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // getString returns the default when the value is not a String, so a numeric channel reads
        // as "".
        return info.metaData == null ? "" : info.metaData.getString("channel", "");
    }
}
