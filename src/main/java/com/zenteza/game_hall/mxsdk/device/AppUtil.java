/*
 * Answers questions about the running app and picks storage paths, always through the Application
 * held by AppContext, so setApplication must have run first. The directory getters prefer
 * app-specific external storage when DeviceInfo reports a mounted card and the API level is at
 * least KitKat. They fall back to internal storage when that check fails or the external lookup
 * throws. getRootDir keeps the external files path in a static field, and getAssetsDir builds on
 * it and creates the folder. Version lookups return 0 or an empty string instead of throwing.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.io.File;

/**
 * Android应用相关的一些方法封装
 *
 */
public class AppUtil {

    /**
     * Set by the first getRootDir call that finds it empty and never reset, so a later change in
     * storage state does not move the root.
     */
    private static String filesDir;

    public static String getRootDir() {
        if (StringUtils.isEmpty(filesDir)) {
            filesDir = AppUtil.getExternalFilesPath();
        }
        return filesDir;
    }

    public static String getAppName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = AppContext.getInstance().getApplication().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * With a root of "/data/files" this returns "/data/files/assets", and the folder is created
     * with any missing parents.
     */
    public static String getAssetsDir() {
        String dir = getRootDir() + File.separator + "assets";
        ensureDir(dir);
        return dir;
    }

    public static String getCacheDirPath() {
        String path;
        if (DeviceInfo.isSdcardMounted()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // getExternalCacheDir returns null when shared storage is not available; the
                // resulting NullPointerException lands in the catch, and the internal cache dir is
                // used instead.
                path = AppContext.getInstance().getApplication().getExternalCacheDir().getAbsolutePath();
            } catch (Exception e) {
                path = AppContext.getInstance().getApplication().getCacheDir().getAbsolutePath();
            }
        } else {
            path = AppContext.getInstance().getApplication().getCacheDir().getAbsolutePath();
        }
        return path;
    }

    public static String getDownloadDir() {
        String path;
        if (DeviceInfo.isSdcardMounted()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                path = AppContext.getInstance().getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            } catch (Exception e) {
                // This fallback appends the downloads folder name to the internal files dir, while
                // the else branch below returns the files dir itself; neither path is created
                // here.
                path = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
            }
        } else {
            path = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public static String getExternalFilesPath() {
        String path;
        if (DeviceInfo.isSdcardMounted()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                path = AppContext.getInstance().getApplication().getExternalFilesDir(null).getAbsolutePath();
            } catch (Exception e) {
                path = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
            }
        } else {
            path = AppContext.getInstance().getApplication().getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public static String getPackageName() {
        // 包名
        return AppContext.getInstance().getApplication().getPackageName();
    }

    /**
     * Returns 0 when the lookup throws; buildAppInfo passes the value straight into
     * CFBundleVersion.
     */
    public static int getVersionCode() {
        try {
            return AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getVersionName() {
        try {
            PackageInfo info = AppContext.getInstance().getApplication().getPackageManager().getPackageInfo(getPackageName(), 0);
            // The literal is removed only when the name ends with it, and replace then drops every
            // occurrence: "2.0ctch1" becomes "2.0", and "2.0" is returned unchanged.
            return info.versionName.endsWith("ctch1") ? info.versionName.replace("ctch1", "") : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    public static boolean isDebugBuild() {
        return isAppDebuggable(AppContext.getInstance().getApplication());
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as one from a
     * null context, yields false.
     */
    public static boolean isAppDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {

        }
        return debuggable;
    }

    /**
     * 判断目录是否存在，不存在就创建
     */
    protected static void ensureDir(String dirPath) {
        // The result of mkdirs is not checked, so callers receive the path whether or not the
        // folder could be made.
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
