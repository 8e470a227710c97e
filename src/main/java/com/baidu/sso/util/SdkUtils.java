package com.baidu.sso.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SdkUtils {

    /** One unit of SdkConfig.getUploadInterval: an hour. */
    public static final long intervalUnitMillis = 60 * 60 * 1000L;

    /** Device and session identity may be read, and records holding it sent, only with the phone-state permission. */
    public static boolean isAllowed(Context context) {
        // Granted when either this app or, during an IPC, the calling process holds the
        // permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 0 no network, 1 a metered network (mobile), 2 wifi. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Every connected type other than Wi-Fi, Ethernet included, counts as metered (1).
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    public static void logError(Throwable t) {
        Log.w("sso", t);
    }

    /** The quota period: the day. */
    public static String currentPeriodKey() {
        // Uses the default time zone, so the key changes at local midnight. It is eight digits:
        // year, month, day.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /** A fresh AES key for one request. */
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        // 16 random bytes make an AES-128 key, new for each call.
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static JSONObject getClientInfo(Context context) throws JSONException {
        return new JSONObject()
                .put("os", "android")
                .put("os_version", Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .put("device_name", DeviceUtils.getDeviceName(context));
    }

    public static String getCuid(Context context) {
        // A fixed 32-character value that changes only when ANDROID_ID does.
        return HashUtils.hash(DeviceUtils.getDeviceId(context));
    }

    /** The key the server checks each request against ("1" in a record). */
    public static String getDeviceKey(Context context) {
        // Differs per app on the same device, because the token includes the package name.
        return HashUtils.hash(DeviceUtils.getDeviceToken(context));
    }
}
