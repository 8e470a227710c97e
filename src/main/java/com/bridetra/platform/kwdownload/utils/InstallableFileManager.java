/*
 * Singleton that turns APK files into display data by reading per-file PackageInfo,
 * ApplicationInfo and Resources from concurrent maps keyed by File. The name and icon lookups
 * prefer the APK's own Resources, then fall back to the host application's PackageManager. The
 * name lookup has a final fallback built from the file path. Lookups match on File equality, so
 * the File passed in must equal the key that was stored.
 */
package com.bridetra.platform.kwdownload.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstallableFileManager {

    private List<File> mInstallFileList = new ArrayList<>();


    private Map<File, PackageInfo> mPackageInfoMap = new ConcurrentHashMap<>(16, 0.90f, 1);
    private Map<File, ApplicationInfo> mApplicationInfoMap = new ConcurrentHashMap<>(16, 0.90f, 1);
    private Map<File, Resources> mResourcesMap = new ConcurrentHashMap<>(16, 0.90f, 1);
    private Map<File, File> mInstallFileMap = new ConcurrentHashMap<>(16, 0.90f, 1);

    private static InstallableFileManager ourInstance = new InstallableFileManager();

    public static InstallableFileManager getInstance() {
        return ourInstance;
    }

    private InstallableFileManager() {
    }

    /**
     * True when splitting on "/" gives more than two pieces: "a/b/c" gives 3 (true), "a/b" gives 2
     * (false), and "/a" gives ["", "a"] (false). Null or empty input gives false.
     */
    private boolean hasMultiDir(String str) {
        boolean ret = false;
        if (!TextUtils.isEmpty(str)) {
            String[] list = str.split("/");
            if (list != null && list.length > 2) {
                ret = true;
            }
        }
        return ret;
    }

    public PackageInfo getApkPkgInfo(File apkFile) {
        return mPackageInfoMap.get(apkFile);
    }

    /**
     * Never returns null. When no ApplicationInfo is cached, or the label resolves to empty, the
     * name is taken from the file's absolute path instead.
     */
    public String getApkFileAppName(File apkFile) {

        ApplicationInfo applicationInfo = mApplicationInfoMap.get(apkFile);
        Resources resources = mResourcesMap.get(apkFile);
        String appName = "";
        if(null != applicationInfo) {
            if(null != resources) {
                appName = resources.getText(applicationInfo.labelRes).toString();
            }else{
                appName = applicationInfo.loadLabel(DownloadServiceManager.getInstance().getApplication().getPackageManager()).toString();
            }
        }

        if(TextUtils.isEmpty(appName)) {
            appName = FileUtil.getFileNameWithoutExtension(apkFile.getAbsolutePath());
        }
        return appName;
    }

    /**
     * Returns null when no ApplicationInfo is cached for the file. Otherwise it tries the APK's
     * own Resources first and uses loadIcon only if that gives nothing.
     */
    public Drawable getApkFileDrawable(File apkFile) {
        Drawable d = null;

        ApplicationInfo applicationInfo = mApplicationInfoMap.get(apkFile);
        Resources resources = mResourcesMap.get(apkFile);

        if (null != applicationInfo) {
            if (null != resources) {
                d = resources.getDrawable(applicationInfo.icon);
            }
            if (null == d) {
                d = applicationInfo.loadIcon(DownloadServiceManager.getInstance().getApplication().getPackageManager());
            }
        }

        return d;
    }

}
