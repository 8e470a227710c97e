package com.bridetra.platform.kwdownload.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class FileUtil {

    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    /**
     * A task that never ran has no files yet, so null is accepted.
     */
    public static boolean deleteFileSafely(File file) {
        // Returns false both for null and for a failed delete, so callers can't tell the two
        // apart.
        return file != null && file.delete();
    }

    /**
     * "/sdcard/game.apk" gives "game".
     */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.b.apk" gives "a.b", and a name with no dot comes back
        // whole.
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
