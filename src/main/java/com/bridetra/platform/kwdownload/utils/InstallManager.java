/*
 * Process-wide singleton that answers whether an install is in progress for a package name, by
 * checking the keys of a concurrent map.
 */
package com.bridetra.platform.kwdownload.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallManager {

    private static volatile InstallManager mInstance;
    private Map<String, Object> mRunningInstallTaskMap = new ConcurrentHashMap<>(16, 0.90f, 1);

    private InstallManager() {

    }

    /**
     * Double-checked locking, with the volatile field, makes sure only one instance is created
     * even when threads race.
     */
    public static InstallManager getInstance() {
        if (null == mInstance) {
            synchronized (InstallManager.class) {
                if (null == mInstance) {
                    mInstance = new InstallManager();
                }
            }
        }

        return mInstance;
    }

    public boolean isAppInstalling(String packageName) {
        // The check is by key only, so a package counts as installing whenever it has an entry,
        // whatever value that entry holds.
        return mRunningInstallTaskMap.containsKey(packageName);
    }
}
