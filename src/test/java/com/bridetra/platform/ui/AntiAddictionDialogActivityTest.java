package com.bridetra.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.baidu.platformsdk.resource.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.URLDecoder;

import standin.DkStandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionDialogActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		new DkStandIn(server);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ActivityController<AntiAddictionDialogActivity> open(String url) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra(AntiAddictionDialogActivity.URL_KEY, url);
		return Robolectric.buildActivity(AntiAddictionDialogActivity.class, intent).setup();
	}

	private static int resultCode(Activity activity) {
		return shadowOf(activity).getResultIntent().getIntExtra("intent_key_callback_result_code", 0);
	}

	@Test
	public void pageCloseCancelsAndNoUrlContinues() throws Exception {
		ActivityController<AntiAddictionDialogActivity> page = open(server.url("/dk/anti"));
		WebView web = (WebView) page.get().findViewById(ResourceIds.getId(page.get(), "webView"));
		String loaded = shadowOf(web).getLastLoadedUrl();
		// The load URL is the given one plus "?&enter=" and a URL-encoded Base64 blob. Both layers
		// must decode (flag 0 is Base64.DEFAULT) to text holding "AccessToken".
		String prefix = server.url("/dk/anti") + "?&enter=";
		assertTrue(loaded.startsWith(prefix));
		String params = new String(Base64.decode(URLDecoder.decode(loaded.substring(prefix.length()), "UTF-8"), 0), "UTF-8");
		assertTrue(params.contains("AccessToken"));

		// a second dialog while one is open cancels at once, and its end leaves the first one open
		ActivityController<AntiAddictionDialogActivity> second = open(server.url("/dk/anti"));
		assertEquals(-5002, resultCode(second.get()));
		second.destroy();
		// isCreated() is static, so ending the rejected second dialog must not clear the state the
		// first one set.
		assertTrue(AntiAddictionDialogActivity.isCreated());
		// the page's links open in it
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/rules"));

		AntiAddictionDialogActivity.JSBridge bridge =
				(AntiAddictionDialogActivity.JSBridge) shadowOf(web).getJavascriptInterface("BaiDuMobileGameJsBridge");
		bridge.closeFloatView();
		// Closing from the page reports -5002, the same code the rejected second dialog got.
		assertEquals(-5002, resultCode(page.get()));
		assertTrue(page.get().isFinishing());
		page.destroy();

		// With no URL the activity finishes at once with -5001, not the -5002 of a close.
		ActivityController<AntiAddictionDialogActivity> noUrl = open(null);
		assertEquals(-5001, resultCode(noUrl.get()));
		assertTrue(noUrl.get().isFinishing());
	}
}
