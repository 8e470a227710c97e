package com.bridetra.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bridetra.platform.permission.GamePermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请（下载与图片存储需要读写存储）
 */
public class PermissionUtil {

	/**
	 * Matches results back to this class. Both result hooks ignore every other request code.
	 */
	private static final int REQUEST_CODE = 10002;
	private static final String[] PERMISSIONS = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private Activity activity;
	private OnApplyPermissionListener listener;

	public interface OnApplyPermissionListener {
		void onAfterApplyAllPermission(boolean hasPermission);
	}

	public interface PermissionCallback extends OnApplyPermissionListener {
	}

	public PermissionUtil(Activity activity) {
		this.activity = activity;
	}

	public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
		this.listener = listener;
	}

	public void requestPermissions() {
		// Below Android M the list is always empty, so the listener gets true at once.
		List<String> denied = getDeniedPermissions();
		if (denied.isEmpty()) {
			// setOnApplyPermissionListener must be called first, because the listener is used
			// without a null check.
			listener.onAfterApplyAllPermission(true);
		} else {
			// The answer comes later, and only if the owning activity forwards
			// onRequestPermissionsResult here.
			activity.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
		}
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CODE) {
			// This checks the live grant state rather than grantResults, so granting only one of
			// the two permissions still reports false.
			listener.onAfterApplyAllPermission(getDeniedPermissions().isEmpty());
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			// Gives the same answer as the permission callback, again checked from the live state.
			listener.onAfterApplyAllPermission(getDeniedPermissions().isEmpty());
		}
	}

	private List<String> getDeniedPermissions() {
		List<String> denied = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : PERMISSIONS) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	/**
	 * 打开权限页申请全部权限，结果回调给callback
	 */
	public static void requestAllPermissions(Activity activity, PermissionCallback callback) {
		// The callback goes through a static, so it has to be set before the permission screen
		// starts.
		GamePermissionActivity.setCallBack(callback);
		activity.startActivity(new Intent(activity, GamePermissionActivity.class));
	}
}
