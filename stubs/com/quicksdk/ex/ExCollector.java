/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk.ex;

import android.util.Log;

/** The host's error report; here it goes to the log. */
public class ExCollector {
    public static void reportError(Exception e, ExNode node) {
        Log.e("ExCollector", node.name(), e);
    }
}
