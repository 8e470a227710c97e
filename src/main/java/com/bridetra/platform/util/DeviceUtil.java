package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {

	/**
	 * 设备与应用信息（JSON），升级检测时上报
	 */
	public static String getDeviceInfo(Context context) {
		// The result is always a JSON object. If the package lookup fails it is "{}", and if a put
		// fails the fields added so far are kept.
		JSONObject json = new JSONObject();
		try {
			// The app looks up its own package, flags 0, which is enough for the version fields.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			json.put("packageName", context.getPackageName());
			json.put("versionCode", info.versionCode);
			json.put("versionName", info.versionName);
			json.put("model", Build.MODEL);
			json.put("osVersion", Build.VERSION.RELEASE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
