package com.baidu.platformsdk.account.util;

import java.io.File;

/**
 * 文件操作
 */
public final class FileUtils {

    public static boolean deleteFile(String path) {
        // Returns false, without throwing, when the file is missing or cannot be deleted.
        return new File(path).delete();
    }
}
