package com.bridetra.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean isWifi(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false, the same result as mobile data.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}
}
