/*
 * Forwards Android activity lifecycle events for a Baidu game channel, logging each one under a
 * tag and passing create, pause and resume on to the Baidu game SDK. onApplicationInit must run
 * first: it stores the application context that getResId depends on and builds the log tag from
 * the configured channel name. onDestroy drops the stored context again. A single shared instance
 * comes from getInstance and is created lazily through a holder class.
 */
package com.quicksdk.apiadapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDK;
import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {
    public static String TAG = "";
    private static Context mContext = null;

    /**
     * Resolves a resource id by name and type in the app's own package and returns 0 when no such
     * resource exists; mContext is null before onApplicationInit and after onDestroy, so a call
     * then throws NullPointerException.
     */
    public static int getResId(String name, String defType) {
        return mContext.getResources().getIdentifier(name, defType, mContext.getPackageName());
    }

    @Override
    public void onApplicationInit(Context context) {
        mContext = context;
        // The tag becomes "channel." followed by the configured channel name; until this runs TAG
        // is the empty string.
        TAG = "channel." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onCreate(final Activity activity) {
        Log.d(TAG, "onCreate");
        BDGameSDK.getAnnouncementInfo(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        try {
            // Clearing the static context here means getResId fails until onApplicationInit runs
            // again.
            mContext = null;
        } catch (Exception e) {
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        // Any exception from the SDK's pause and resume hooks is swallowed, so the host activity's
        // lifecycle goes on regardless.
        try {
            BDGameSDK.onPause(activity);
        } catch (Exception e) {
        }


    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        try {
            BDGameSDK.onResume(activity);
        } catch (Exception e) {
        }


    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static ActivityAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * The holder class is only initialized on the first getInstance call, so the adapter is built
     * once, lazily, with class initialization guarding against concurrent creation.
     */
    private static class AdapterHolder {
        private static ActivityAdapter adapter = new ActivityAdapter();
    }
}
