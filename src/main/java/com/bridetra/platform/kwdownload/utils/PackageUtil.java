/*
 * Wraps PackageManager queries and system intents to list, launch, install and uninstall apps,
 * read the version data of installed packages, and read the label, icon and ApplicationInfo of an
 * APK file that is not installed. The check methods first work out a state from whether the
 * package is installed and how its version code compares with a given one, then scan the download
 * list held by the DownloadService from DownloadServiceManager, where a record with the same
 * package name can override that state. Archive metadata comes through reflection on hidden
 * framework classes: getApkFileApplicationInfo parses the file and getApkFileResources builds a
 * Resources over it, and the title and icon lookups need both to succeed. Many methods catch
 * exceptions and fall back to -1, "", null or false instead of throwing.
 */
package com.bridetra.platform.kwdownload.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.baidu.platformsdk.utils.LogUtils;
import com.bridetra.platform.download.DownloadService;
import com.bridetra.platform.kwdownload.AppStatus;
import com.bridetra.platform.kwdownload.DownloadRecord;
import com.bridetra.platform.kwdownload.DownloadServiceManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtil {
    public static List<String> getAllInstalledAppPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        List<String> packageNames = new ArrayList<String>();
        // GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled but kept their
        // data, so their names can appear in the result.
        List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo app : apps) {
            // Keeps only entries without FLAG_SYSTEM; an updated system app still carries
            // FLAG_SYSTEM and is therefore left out as well.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                packageNames.add(app.packageName);
            }
        }
        return packageNames;
    }


    public static void startUninstall(Context context, String packageName) {
        // The "package:" scheme names the target for ACTION_DELETE, and the system uninstall
        // screen asks the user to confirm; NEW_TASK lets a non-Activity context start it.
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(packageURI);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path, DownloadRecord downloadRecord) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //Build.VERSION_CODES.N android 7.0版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //授权
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                /**
                 * 在AndroidManifest中的android:authorities值
                 */
                String authority = context.getApplicationInfo().packageName + ".bdgame.fileprovider";
                //通过FileProvider创建一个content类型的Uri
                Uri uri = FileProvider.getUriForFile(context, authority, new File(path));
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                // Below API 24 the installer accepts a plain file Uri, so no provider or grant is
                // needed.
                intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as getUriForFile rejecting the path or no activity handling the intent
            // are only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    public static boolean startApp(Context context, String packageName) {
        boolean started = true;
        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity; the NullPointerException on the next line then lands in the catch and the
            // method reports false.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            started = false;
            e.printStackTrace();
        }
        return started;
    }

    /**
     * 获取应用版本号
     *
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        return getAppVersionCode(context, context.getPackageName());
    }


    /**
     * Returns -1 when packageName is empty or the package is not installed, so callers can compare
     * against -1.
     */
    public static int getAppVersionCode(Context context, String packageName) {
        int code = -1;
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                code = info.versionCode;
            } catch (Exception e) {
            }
        }
        return code;
    }


    public static String getVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }


    /**
     * Returns "" for an empty name or a missing package; an installed package without a
     * versionName yields null instead.
     */
    public static String getAppVersionName(Context context, String packageName) {
        String name = "";
        if (TextUtils.isEmpty(packageName)) {
            return name;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            name = info.versionName;
        } catch (Exception e) {

        }
        return name;
    }


    /**
     * Valid means the archive exists and PackageManager could parse it into a PackageInfo.
     */
    public static boolean isApkValid(Context context, File file) {
        PackageInfo info = PackageUtil.queryPackageInfo(context, file);
        return info != null;
    }


    /**
     * True only if the package is installed and has at least one ACTION_MAIN activity in
     * CATEGORY_LAUNCHER; NameNotFoundException and any other error give false.
     */
    public static boolean isAPPCanLaunch(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(packagename, 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
            if (apps != null && apps.size() > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Returns null for a null context, an empty name, or a package that is not installed, which is
     * what isAppInstall relies on.
     */
    public static PackageInfo queryPackageInfo(Context context, String packagename) {
        PackageInfo pkgInfo = null;
        if (context != null && !TextUtils.isEmpty(packagename)) {
            try {
                pkgInfo = context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return pkgInfo;
    }


    public static PackageInfo queryPackageInfo(Context context, File apkfile) {
        PackageInfo pkgInfo = null;
        if (FileUtil.isFileExist(apkfile) && !TextUtils.isEmpty(apkfile.getAbsolutePath())) {
            try {
                // getPackageArchiveInfo returns null when the file cannot be parsed as a package;
                // GET_ACTIVITIES also fills in the activity list.
                pkgInfo = context.getPackageManager().getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
            }
        }
        return pkgInfo;
    }

    /**
     * Returns an AppStatus code: the install state is set first, then each matching download
     * record may override it, so when several records share the package name the last one in the
     * list wins.
     */
    public static int checkInstalled(Context context, String packageName, long versionCode) {
        int status = AppStatus.INSTALL_NOT;
        if (PackageUtil.isAppInstall(context, packageName)) {
            status = AppStatus.OPEN;
            LogUtils.log("download", "checkInstalled : " + packageName + "_" + versionCode + "__" + PackageUtil.isAppInstall(context, packageName));
            // Example: installed version code 5 and versionCode 7 gives DOWNLOAD_UPDATE; with code
            // 7 installed the status stays OPEN.
            if (versionCode > PackageUtil.getAppVersionCode(context, packageName)) {
                status = AppStatus.DOWNLOAD_UPDATE;
            }
        } else {
            status = AppStatus.INSTALL_NOT;

        }
        // With no DownloadService, the install state alone decides the result.
        DownloadService ds = DownloadServiceManager.getInstance().getDownloadService();
        if (ds != null) {
            List<DownloadRecord> list = ds.getDownloadList(null);
            for (int i = 0; i < list.size(); i++) {
                DownloadRecord d = list.get(i);
                // A status-3 record forces INSTALL_NOT even if the app is installed; status values
                // 2, 4, 0 and 1 map to pause, error, prepare and downloading, and any other value
                // leaves the status unchanged.
                if (d != null && d.getPackageName().equals(packageName) && d.getStatus() == 3) {
                    status = AppStatus.INSTALL_NOT;
                } else if (d != null && d.getPackageName().equals(packageName) && d.getStatus() != 3) {
                    if (d.getStatus() == 2) {
                        status = AppStatus.DOWNLOAD_PAUSE;
                    } else if (d.getStatus() == 4) {
                        status = AppStatus.DOWNLOAD_ERROR;
                    } else if (d.getStatus() == 0) {
                        status = AppStatus.DOWNLOAD_PAREPARE;
                    } else if (d.getStatus() == 1) {
                        status = AppStatus.DOWNLOAD_DOWNLOADING;
                    }
                }
            }
        }

        return status;
    }

    public static int checkInstalledVersion(Context context, String packageName, long versionCode) {
        int status = AppStatus.INSTALL_NOT;
        DownloadService ds = DownloadServiceManager.getInstance().getDownloadService();
        if (ds != null) {
            List<DownloadRecord> list = ds.getDownloadList(null);
            for (int i = 0; i < list.size(); i++) {
                DownloadRecord d = list.get(i);
                if (d != null && d.getPackageName().equals(packageName) && d.getStatus() == 3) {
                }
            }
        }
        // The result is OPEN only when the package is installed and its version code is at least
        // versionCode; in every other case it is INSTALL_NOT.
        if (PackageUtil.isAppInstall(context, packageName)) {
            status = AppStatus.OPEN;
            LogUtils.log("download", "checkInstalled : " + packageName + "_" + versionCode + "__" + PackageUtil.isAppInstall(context, packageName));
            if (versionCode > PackageUtil.getAppVersionCode(context, packageName)) {
                status = AppStatus.INSTALL_NOT;
            }
        } else {
            status = AppStatus.INSTALL_NOT;

        }
        return status;
    }

    /**
     * Returns AppStatus.INSTALL_NOT on every path, whether or not a status-3 record for
     * packageName exists.
     */
    public static int checkCompleted(String packageName) {
        DownloadService ds = DownloadServiceManager.getInstance().getDownloadService();
        if (ds != null) {
            List<DownloadRecord> list = ds.getDownloadList(null);
            for (int i = 0; i < list.size(); i++) {
                DownloadRecord d = list.get(i);
                if (d != null && d.getPackageName().equals(packageName) && d.getStatus() == 3) {
                    return AppStatus.INSTALL_NOT;
                }
            }
        }
        return AppStatus.INSTALL_NOT;
    }

    /**
     * Returns raw integers rather than AppStatus constants: 3 when not installed, 4 when
     * installed, and 6 when the installed version code is below versionCode.
     */
    public static int checkInstalledForH5(Context context, String packageName, long versionCode) {
        int status = 3;

        if (PackageUtil.isAppInstall(context, packageName)) {
            status = 4;
            if (versionCode > PackageUtil.getAppVersionCode(context, packageName)) {
                status = 6;
            }
        } else {
            status = 3;

        }
        DownloadService ds = DownloadServiceManager.getInstance().getDownloadService();
        if (ds != null) {
            List<DownloadRecord> list = ds.getDownloadList(null);
            for (int i = 0; i < list.size(); i++) {
                DownloadRecord d = list.get(i);
                // Only status-3 records matter here, and they reset the result to 3; records with
                // other statuses do not change it, unlike in checkInstalled.
                if (d != null && d.getPackageName().equals(packageName) && d.getStatus() == 3) {
                    status = 3;
                }
            }
        }

        return status;
    }

    public static boolean isAppInstall(Context context, String packageName) {
        // False for an empty name, or when no PackageManager is available, before querying.
        if (context.getPackageManager() == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo pi = queryPackageInfo(context, packageName);
        return pi != null;
    }

    public static boolean isAppInstall(Context context, String packageName, String versionName) {
        String curVersionName = getAppVersionName(context, packageName);
        PackageInfo pi = queryPackageInfo(context, packageName);
        // Compares version names exactly; a missing package gives a null PackageInfo and therefore
        // false, whatever versionName is.
        return pi != null && versionName.equals(curVersionName);
    }


    public static String getApkFileTitle(Context context, String apkfile) {
        // Each call parses the archive and builds a new AssetManager for it, so the file is read
        // twice per lookup.
        ApplicationInfo apkInfo = PackageUtil.getApkFileApplicationInfo(apkfile);
        Resources apkResource = PackageUtil.getApkFileResources(context, apkfile);
        if (apkResource == null || apkInfo == null) {
            return "";
        }
        // Empty when the archive or its resources could not be loaded; a label given as a literal
        // string has no resource (labelRes 0) and is read as it is.
        return apkResource.getText(apkInfo.labelRes, apkInfo.nonLocalizedLabel == null ? "" : apkInfo.nonLocalizedLabel).toString();
    }


    public static Drawable getApkFileIcon(Context context, String apkfile) {
        ApplicationInfo apkInfo = PackageUtil.getApkFileApplicationInfo(apkfile);
        Resources apkResource = PackageUtil.getApkFileResources(context, apkfile);
        if (apkResource == null || apkInfo == null) {
            return null;
        }
        // An icon id of 0 (no icon declared) makes getDrawable throw Resources.NotFoundException,
        // which reaches the caller.
        return apkResource.getDrawable(apkInfo.icon);

    }


    public static Resources getApkFileResources(Context context, String apkfile) {
        Resources res = null;
        try {
            // Creates an AssetManager through its public no-argument constructor and loads the
            // archive with the hidden addAssetPath, since there is no public way to open resources
            // from a file path.
            Class<?> assetManagerClass = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCons = assetManagerClass.getConstructor((Class[]) null);
            Object assetMag = assetMagCons.newInstance((Object[]) null);

            Method assetMag_addAssetPathMtd = assetManagerClass.getDeclaredMethod("addAssetPath", String.class);
            assetMag_addAssetPathMtd.invoke(assetMag, apkfile);
            // res now holds the host app's Resources; if building the new Resources fails after
            // this point, the method returns the host's own Resources rather than null, while a
            // failure before it returns null.
            res = context.getResources();
            // The new Resources takes the host's DisplayMetrics and Configuration, so lookups in
            // the archive pick the current density and locale.
            Constructor<?> resourcesCons = Resources.class.getConstructor(assetMag.getClass(), res.getDisplayMetrics().getClass(),
                    res.getConfiguration().getClass());
            res = (Resources) resourcesCons.newInstance(assetMag, res.getDisplayMetrics(),
                    res.getConfiguration());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }


    public static ApplicationInfo getApkFileApplicationInfo(String apkfile) {
        ApplicationInfo apkInfo = null;
        try {
            // PackageParser is a hidden framework class; from API 20 (KITKAT_WATCH) it has a
            // no-argument constructor and parseMonolithicPackage(File, int), while earlier
            // releases take the path in the constructor and use parsePackage(File, String,
            // DisplayMetrics, int).
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Constructor<?> packageConstructor = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                packageConstructor = packageParserClass.getConstructor();
            } else {
                packageConstructor = packageParserClass.getConstructor(String.class);
            }

            Object[] packageConstructorArgs = new Object[]{
                    apkfile
            };

            Object packageParser = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                packageParser = packageConstructor.newInstance();
            } else {
                packageParser = packageConstructor.newInstance(packageConstructorArgs);
            }

            // The default DisplayMetrics is passed only to the older parsePackage signature.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();

            Class[] typeArgs = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                typeArgs = new Class[]{File.class, int.class};
            } else {
                typeArgs = new Class[]{File.class, String.class,
                        DisplayMetrics.class, int.class};
            }

            Method pkgParser_parsePackageMtd = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                pkgParser_parsePackageMtd = packageParserClass.getDeclaredMethod("parseMonolithicPackage", typeArgs);
            } else {
                pkgParser_parsePackageMtd = packageParserClass.getDeclaredMethod("parsePackage", typeArgs);
            }

            Object[] valuesArgs = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                // Flags 0 request a plain parse with no extra options.
                valuesArgs = new Object[]{
                        new File(apkfile),
                        0
                };
            } else {
                valuesArgs = new Object[]{
                        new File(apkfile),
                        apkfile,
                        displayMetrics,
                        0
                };
            }
            Object pkgParserPkg = pkgParser_parsePackageMtd.invoke(packageParser, valuesArgs);


            // The parse result is a framework Package object; its applicationInfo field is read
            // reflectively, and any failure along the way leaves apkInfo null.
            Field appInfoFld = pkgParserPkg.getClass().getDeclaredField("applicationInfo");

            apkInfo = (ApplicationInfo) appInfoFld.get(pkgParserPkg);

        } catch (Exception e) {
        }
        return apkInfo;
    }
}
