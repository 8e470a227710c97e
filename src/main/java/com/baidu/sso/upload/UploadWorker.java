package com.baidu.sso.upload;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread that runs the upload tasks one after another.
 */
final class UploadWorker {

    private static Handler handler;

    static synchronized Handler getHandler() {
        // Created on first use and never quit. Posted tasks run in order on the single
        // "sso-upload" thread.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("sso-upload");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
