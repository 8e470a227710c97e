/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay, a separate vendor
 * plug-in): auth, and the installed versions of the helper app and WeChat. The real bridge asks the helper app, which asks WeChat or QQ for the player's
 * auth code. Here the helper app must be installed (else code 1), and the code names the device's
 * WeChat or QQ user: the same device always gets the same identity.
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class BDPWXPaySDK {

    public static final String HELPER_PACKAGE = "com.baidu.platformsdk.wxpay";

    /** The bridge's own version. */
    public static final int SDK_VERSION = 1;

    /** Versions of the helper app and of WeChat, 0 when not installed. */
    public static BDPWXPayVersion getBDPWXPayVersion(Context context) {
        return new BDPWXPayVersion(versionOf(context, HELPER_PACKAGE), versionOf(context, "com.tencent.mm"));
    }

    private static int versionOf(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void auth(Activity activity, String scope, IAuthCallback callback) {
        reply(activity, "weixin", callback);
    }

    public static void qqAuth(Activity activity, String scope, IAuthCallback callback) {
        reply(activity, "qq", callback);
    }

    private static void reply(Activity activity, String platform, IAuthCallback callback) {
        try {
            activity.getPackageManager().getPackageInfo(HELPER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onCallback(1, "helper app not installed", null, null);
            return;
        }
        String user = platform + "-" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onCallback(0, "ok", user, user);
    }
}
