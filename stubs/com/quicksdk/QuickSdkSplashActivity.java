/*
 * Stand-in for the host framework (QuickSDK) that loads the channel adapter: not part of this SDK,
 * only the members the adapter in com.quicksdk.apiadapter.baidu calls.
 */
package com.quicksdk;

import android.app.Activity;

/** The host's splash screen; the game's own splash extends it and goes on to the game in startSplash. */
public abstract class QuickSdkSplashActivity extends Activity {
    public abstract void startSplash();
}
