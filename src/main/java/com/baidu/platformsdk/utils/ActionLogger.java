package com.baidu.platformsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户行为记录：每个行为的次数存在本地
 */
public final class ActionLogger {

    private static ActionLogger instance;

    private final SharedPreferences prefs;

    private ActionLogger(Context context) {
        // Holds the application context, so the singleton never keeps an activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("bdp_actions", Context.MODE_PRIVATE);
    }

    public static synchronized ActionLogger getInstance(Context context) {
        if (instance == null) {
            instance = new ActionLogger(context);
        }
        return instance;
    }

    public void log(String action) {
        // One counter per action name, starting at 0. apply() writes to disk in the background.
        prefs.edit().putInt(action, prefs.getInt(action, 0) + 1).apply();
    }

    /**
     * onEvent, logAction and record only forward to log.
     */
    public void onEvent(String action) {
        log(action);
    }

    public void logAction(String action) {
        log(action);
    }

    public void record(String action) {
        log(action);
    }
}
