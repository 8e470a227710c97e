package com.baidu.sso.upload;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.sso.SSOManager;
import com.baidu.sso.config.SdkConfig;
import com.baidu.sso.identity.DeviceIdentity;
import com.baidu.sso.model.LogRecord;
import com.baidu.sso.util.DeviceUtils;
import com.baidu.sso.util.SdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class PayloadBuilder {

    private static String cachedDeviceId;
    private static String cachedCuid;
    private static String cachedPackageName;
    private static String cachedChannel;
    private static String cachedBduss;

    /**
     * Returns null if any put fails. buildRecord then throws on json.put, logs it, and returns
     * null, so no record is stored.
     */
    public static JSONObject buildPayload(Context context, String dataContent) {
        JSONObject json = null;
        try {
            json = new JSONObject();

            json.put("1", getDeviceId(context));
            json.put("3", getCuid(context));
            json.put("2", getPackageName(context));
            json.put("4", getChannel(context));
            json.put("5", dataContent);
            json.put("6", System.currentTimeMillis());
            json.put("7", "0");
            json.put("8", SSOManager.sAppkey);
            json.put("9", "sso");
            json.put("10", "1.0.7");
            json.put("14", SdkUtils.getClientInfo(context));
            // A cached BDUSS may be an error string from DeviceIdentity.getBduss. Once cached,
            // that string is sent with every later payload.
            json.put("23", getBduss(context));
            json.put("26", DeviceIdentity.getDeviceId(context));
            json.put("31", SdkConfig.getInstance(context).getReportTag());
        } catch (Throwable e) {
            SdkUtils.logError(e);
            json = null;
        }
        return json;
    }

    private static String getCuid(Context context) {
        String cuid;
        try {
            if (TextUtils.isEmpty(cachedCuid)) {
                cachedCuid = SdkUtils.getCuid(context);
            }

            cuid = TextUtils.isEmpty(cachedCuid) ? "" : cachedCuid;
        } catch (Throwable t) {
            SdkUtils.logError(t);
            cuid = "";
        }

        return cuid;
    }

    private static String getBduss(Context context) {
        String bduss = "";
        try {
            if (!TextUtils.isEmpty(cachedBduss)) {
                bduss = cachedBduss;
            } else {
                // Allows the cached or stored value, so this lookup fails only when nothing is
                // available.
                cachedBduss = DeviceIdentity.getBduss(context, true, false);
                bduss = cachedBduss;
            }
        } catch (Throwable t) {
        }
        return bduss;
    }

    private static String getPackageName(Context context) {
        String packageName;
        try {
            if (TextUtils.isEmpty(cachedPackageName)) {
                cachedPackageName = context.getPackageName();
            }

            packageName = TextUtils.isEmpty(cachedPackageName) ? "" : cachedPackageName;
        } catch (Throwable t) {
            SdkUtils.logError(t);
            packageName = "";
        }
        return packageName;
    }

    private static String getChannel(Context context) {
        String channel = "";
        try {
            // Only a non-empty channel is reused. An empty result is looked up again on the next
            // call.
            if (!TextUtils.isEmpty(cachedChannel)) {
                channel = cachedChannel;
            } else {
                cachedChannel = DeviceUtils.getChannel(context);
                channel = cachedChannel;
            }
        } catch (Throwable t) {
        }
        return channel;
    }

    /**
     * A null or empty section string gives null. The section string must parse as a JSON array, or
     * the error is logged and null is returned.
     */
    public LogRecord buildRecord(Context context, String moduleSectionStr, String dataContent, int recordType,
                                int logType) {
        LogRecord record = null;
        try {
            if (!TextUtils.isEmpty(moduleSectionStr)) {
                JSONArray moduleSection = new JSONArray(moduleSectionStr);
                JSONObject json = buildPayload(context, dataContent);
                json.put("module_section", moduleSection);
                record = new LogRecord();
                record.setType(recordType);
                record.setContent(json.toString());
                record.setLogType(logType);
            }
        } catch (Throwable t) {
            SdkUtils.logError(t);
        }
        return record;
    }

    private static String getDeviceId(Context context) {
        String deviceId;
        try {
            // Only a non-empty key is cached, so a failed lookup is tried again on the next
            // payload.
            if (TextUtils.isEmpty(cachedDeviceId)) {
                cachedDeviceId = SdkUtils.getDeviceKey(context);
            }

            deviceId = TextUtils.isEmpty(cachedDeviceId) ? "" : cachedDeviceId;
        } catch (Throwable t) {
            SdkUtils.logError(t);
            deviceId = "";
        }

        return deviceId;
    }
}
