package com.baidu.sofire.utility;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class Utils {

	/**
	 * 设备有摄像头且应用已获得摄像头权限
	 */
	public static boolean isAvailable(Context context) {
		// Needs both a camera of any facing and the granted CAMERA permission.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
