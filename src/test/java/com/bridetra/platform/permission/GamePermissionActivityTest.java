package com.bridetra.platform.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bridetra.platform.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePermissionActivityTest {

	/**
	 * The callback in open() appends here; a size of 1 shows it fired exactly once, and each test
	 * checks the first entry.
	 */
	private final List<Boolean> results = new ArrayList<Boolean>();

	/**
	 * requestAllPermissions starts GamePermissionActivity from a plain host activity, so its
	 * intent is replayed to build that activity.
	 */
	private GamePermissionActivity open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PermissionUtil.requestAllPermissions(game, new PermissionUtil.PermissionCallback() {
			@Override
			public void onAfterApplyAllPermission(boolean granted) {
				results.add(granted);
			}
		});
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(GamePermissionActivity.class, started).setup().get();
	}

	@Test
	public void grantedPermissionsReachTheListener() {
		GamePermissionActivity activity = open();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
		// Robolectric never delivers a permission result itself, so the test grants in the shadow
		// and calls onRequestPermissionsResult by hand. 0 is PERMISSION_GRANTED and -1 is
		// PERMISSION_DENIED.
		shadowOf(activity).grantPermissions(request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { 0, 0 });
		assertEquals(1, results.size());
		assertTrue(results.get(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedPermissionReportsFalse() {
		GamePermissionActivity activity = open();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Only the read permission is granted. The -1 for write must turn the whole result false.
		shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { 0, -1 });
		assertEquals(false, results.get(0));
	}
}
