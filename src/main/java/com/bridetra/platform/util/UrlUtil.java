package com.bridetra.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UrlUtil {

	/**
	 * 用浏览器打开链接
	 */
	public static void openUrl(Activity activity, String url) {
		// Throws ActivityNotFoundException when no installed app can open the URL.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
