/*
 * Stand-in for the WeChat/QQ helper-app bridge (com.baidu.platformsdk.wxpay, a separate vendor
 * plug-in): hands a downloaded APK to the system installer, as the SDK's own PackageUtil does
 * (through the FileProvider from Android 7).
 */
package com.baidu.platformsdk.wxpay.impl;

import android.content.Context;

import com.bridetra.platform.kwdownload.utils.PackageUtil;

public class ApkUtil {

    public static void install(Context context, String path) {
        PackageUtil.installApk(context, path, null);
    }
}
