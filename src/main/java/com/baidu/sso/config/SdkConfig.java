package com.baidu.sso.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SSO settings and upload state, kept in the "sso_config" preferences. The server base comes from
 * the SDK's one server setting, the system property "sdk.server".
 */
public class SdkConfig {

    private final SharedPreferences prefs;

    private SdkConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("sso_config", Context.MODE_PRIVATE);
    }

    /** The settings of the given context's app (the preferences keep them, so no instance is kept). */
    public static SdkConfig getInstance(Context context) {
        // A new object on each call is cheap, because Android caches SharedPreferences per file
        // name.
        return new SdkConfig(context);
    }

    public String getServer() {
        // Empty when the system property is not set.
        return System.getProperty("sdk.server", "");
    }

    /** Kill switch: when false, identity answers -1000. */
    public boolean isEnabled() {
        // A missing key means enabled.
        return prefs.getBoolean("enabled", true);
    }

    /** When true, the BDUSS is read without asking SdkUtils.isAllowed. */
    public boolean isCheckDisabled() {
        // A missing key means checking stays on.
        return prefs.getBoolean("check_disabled", false);
    }

    public String getBduss() {
        // Empty when never stored.
        return prefs.getString("bduss", "");
    }

    public void setBduss(String bduss) {
        // apply() writes to disk later. Reads in this process see the value at once.
        prefs.edit().putString("bduss", bduss).apply();
    }

    public long getLastUploadTime() {
        // 0 when no upload time was ever stored.
        return prefs.getLong("last_upload_time", 0L);
    }

    public void setLastUploadTime(long time) {
        prefs.edit().putLong("last_upload_time", time).apply();
    }

    /** In units of SdkUtils.intervalUnitMillis (hours). */
    public long getUploadInterval() {
        // Defaults to 24 units, one day in hours.
        return prefs.getLong("upload_interval", 24L);
    }

    public String getQuotaPeriod() {
        // Empty until a period has been stored.
        return prefs.getString("quota_period", "");
    }

    public void setQuotaPeriod(String period) {
        prefs.edit().putString("quota_period", period).apply();
    }

    /** Bytes uploaded on a metered network in the current quota period. */
    public long getUploadedBytes() {
        // 0 until a byte count has been stored.
        return prefs.getLong("uploaded_bytes", 0L);
    }

    public void setUploadedBytes(long bytes) {
        prefs.edit().putLong("uploaded_bytes", bytes).apply();
    }

    /** Upload limit per quota period on a metered network. */
    public int getUploadLimitMb() {
        // Defaults to 5 when the key is missing.
        return prefs.getInt("upload_limit_mb", 5);
    }

    public String getReportTag() {
        return prefs.getString("report_tag", "");
    }
}
