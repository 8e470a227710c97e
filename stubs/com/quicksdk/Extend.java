/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk;

import android.app.Activity;

/** The host's plugin bus; no plugin is installed in this stand-in, so a call reaches nobody. */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public void callPlugin(Activity activity, int code, Object... args) {
    }
}
