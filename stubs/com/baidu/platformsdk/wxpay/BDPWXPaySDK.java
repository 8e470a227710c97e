/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay, a separate vendor
 * plug-in): auth, pay, the helper app's update, and the installed versions of the helper app and
 * WeChat. The real bridge asks the helper app, which asks WeChat or QQ for the player's
 * auth code. Here the helper app must be installed (else code 1), and the code names the device's
 * WeChat or QQ user: the same device always gets the same identity. Pay pays nothing: the helper
 * app hands the order on and answers 1 (submitted), so the order stays unpaid unless a test marks
 * it paid on the server; without the helper app it answers 2 (failed).
 */
package com.baidu.platformsdk.wxpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.baidu.platformsdk.account.download.ApkDownloader;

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

    public static void pay(Activity activity, String parameter, IPayCallback callback) {
        if (versionOf(activity, HELPER_PACKAGE) == 0) {
            callback.onCallback(2, "helper app not installed");
            return;
        }
        callback.onCallback(1, "submitted");
    }

    /** Downloads the helper app from url and hands it to the installer; 0 when downloaded. */
    public static void updateApp(Context context, int version, String url, IPayCallback callback) {
        new ApkDownloader(context).startDownload(url, callback);
    }
}
