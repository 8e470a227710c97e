package com.baidu.sso;

import android.content.Context;

import com.baidu.sso.upload.LogUploader;

/**
 * SSO entry: the SDK's application init calls {@link #init(Context)} once; it starts the log
 * upload pipeline (records stored earlier go up once the upload interval has passed).
 */
public final class SSOManager {

    /** The app key sent in every record ("8"); the SDK sets it when it gets its app key. */
    public static String sAppkey;

    public static void init(Context context) {
        // The uploader gets the application context, never the caller's activity.
        LogUploader.getInstance(context.getApplicationContext()).uploadIfDue();
    }
}
