package com.baidu.platformsdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public final class ToastUtil {

    public static void show(Context context, String text) {
        // Must be called on a thread with a Looper, normally the UI thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * showRes, showResource and showText only forward to show.
     */
    public static void showRes(Context context, int textId) {
        show(context, textId);
    }

    public static void showResource(Context context, int textId) {
        show(context, textId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }
}
