package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.baidu.platformsdk.resource.ResourceIds;
import com.bridetra.platform.entity.UpgradeResponse;
import com.bridetra.platform.floatview.FloatView;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.update.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.DkStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DKPlatformTest {

	private StandInServer server;
	private DkStandIn standIn;
	private Activity game;
	private ActivityController<DKContainerActivity> container;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		standIn = new DkStandIn(server);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		if (container != null) {
			container.destroy();
		}
		// Clears the proxy set by the init test so it does not reach other tests in the same JVM.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private Intent functionIntent(int code, String url) {
		Intent intent = new Intent(game, DKContainerActivity.class);
		intent.putExtra("function_code", code);
		intent.putExtra("dk_operate_url", url);
		return intent;
	}

	private DKContainerActivity openFloatPage(String url) {
		// Function code 10001 opens the float page at dk_operate_url.
		DKPlatformInternal.getInstance().getViewManager().startWithCallback(game, functionIntent(10001, url), null);
		// Robolectric only records the started intent; the activity is built from it.
		container = Robolectric.buildActivity(DKContainerActivity.class, shadowOf(game).getNextStartedActivity()).setup();
		return container.get();
	}

	private WebView page(DKContainerActivity activity) {
		// The page's WebView is the first child of dk_viewcontainer.
		RelativeLayout views = (RelativeLayout) activity.findViewById(ResourceIds.getId(activity, "dk_viewcontainer"));
		return (WebView) views.getChildAt(0);
	}

	/**
	 * Polls at most 500 × 10 ms = 5 s, idling the main looper between checks. It does not fail on
	 * timeout; callers assert afterwards.
	 */
	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void functionCodeOpensFloatPageAndBackClosesIt() {
		String url = server.url("/dk/float");
		DKContainerActivity activity = openFloatPage(url);
		assertEquals(url, shadowOf(page(activity)).getLastLoadedUrl());
		// Back is consumed and finishes the page.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownFunctionCodeOpensNothing() {
		// Neither 10100 nor 10003 starts an activity.
		DKPlatformInternal.getInstance().getViewManager().startWithCallback(game, functionIntent(10100, null), null);
		DKPlatformInternal.getInstance().getViewManager().startWithCallback(game, functionIntent(10003, null), null);
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void initChecksUpdateAndStoresServerFlag() throws Exception {
		// the update URL is fixed in the SDK: the JVM proxy setting sends it to the stand-in
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// upgradeInfo is static and is reset so the check must fill it again; version 0 is
		// expected to yield update flag 0.
		standIn.latestVersions.put(game.getPackageName(), 0);
		UpdateChecker.upgradeInfo = null;
		final List<Integer> codes = new ArrayList<Integer>();
		final List<UpgradeResponse> seen = new ArrayList<UpgradeResponse>();
		DKPlatformInternal.getInstance().init(game, new InitProcessCallback() {
			@Override
			public void finishInitProcess(int code) {
				// upgradeInfo is captured inside the callback, when init reports.
				seen.add(UpdateChecker.upgradeInfo);
				codes.add(code);
			}
		});
		waitFor(() -> !codes.isEmpty());
		assertEquals(Integer.valueOf(1), codes.get(0));
		assertEquals(0, seen.get(0).getUpdateFlag());
		// The read defaults to true, so false proves the flag was written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("dk_update_open", true));
	}

	private void uploadFromGallery(DKContainerActivity activity) throws Exception {
		WebView web = page(activity);
		// The page's bridge is registered under this name.
		FloatView.JSBridge bridge = (FloatView.JSBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge");
		bridge.uploadImage(server.url("/dk/upload"), "{\"roleId\":\"7\"}");
		// The chooser dialog is posted to the main thread, so the looper must idle first.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 1 is the choice that starts ACTION_PICK.
		shadowOf(chooser).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File image = new File(activity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(image);
		// A 40 × 30 PNG in the cache directory stands as the picked image.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Delivers the pick result as the gallery would.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
	}

	@Test
	public void pageImageUploadReachesServer() throws Exception {
		uploadFromGallery(openFloatPage(server.url("/dk/float")));
		waitFor(() -> !standIn.uploads.isEmpty());
		// The JSON argument reaches the server unchanged.
		assertEquals("{\"roleId\":\"7\"}", standIn.uploads.get(0).json);
		assertTrue(standIn.uploads.get(0).file.length > 0);
	}

	@Test
	public void uploadErrorShowsServerMessage() throws Exception {
		// A 1-byte limit rejects any image, so the server's message is shown as a toast and
		// nothing is stored.
		standIn.maxUploadBytes = 1;
		uploadFromGallery(openFloatPage(server.url("/dk/float")));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("图片过大", ShadowToast.getTextOfLatestToast());
		assertTrue(standIn.uploads.isEmpty());
	}
}
