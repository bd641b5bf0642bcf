/*
 * Sets up the process-wide application: native library loading, the screen and version statics,
 * the React Native package list, and a weak handle to the current PermissionActivity. onCreate
 * sets instance before initScreenAndVersion, because the navigation-bar and preferences helpers
 * reached from there call getInstance. Activities register through setCurrentActivity and can
 * later be closed through finishCurrentActivity.
 */
package com.zenteza.game_hall;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.clipboard.ClipboardPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.theweflex.react.WeChatPackage;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.PermissionActivity;
import com.zenteza.game_hall.mxsdk.rn.RnPackage;
import com.zenteza.game_hall.utils.NavigationBarUtil;

import io.github.traviskn.rnuuidgenerator.RNUUIDGeneratorPackage;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class MainApplication extends MultiDexApplication implements ReactApplication {
    /**
     * Replaced by the package's versionName in onCreate, and keeps its default if the package
     * lookup fails.
     */
    public static String appVersion = "1.0.0";
    /**
     * Set in onCreate and null before then, so static helpers that use getInstance must not run
     * any earlier.
     */
    private static MainApplication instance;
    /**
     * Display height in pixels from the application resources, filled in during onCreate.
     * NavigationBarUtil adds the bar height to it.
     */
    public static int screenHeight;

    /**
     * Held weakly so a finished activity can be garbage collected, which means get() may return
     * null.
     */
    private WeakReference<PermissionActivity> currentActivity;

    public static MainApplication getInstance() {
        return instance;
    }

    private void initScreenAndVersion() {
        DisplayMetrics appMetrics = getApplicationContext().getResources().getDisplayMetrics();
        screenHeight = appMetrics.heightPixels;
        // The returned height is discarded, but the call still runs the navigation-bar check,
        // which stores its result in preferences.
        NavigationBarUtil.getScreenHeightWithNavBar();
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /**
     * Does nothing when no activity was registered, when it was collected, or when it is already
     * finishing. Otherwise AppManager drops the activity before it is finished.
     */
    public void finishCurrentActivity() {
        if (this.currentActivity != null) {
            PermissionActivity activity = this.currentActivity.get();
            if (activity != null) {
                if (!activity.isFinishing()) {
                    AppManager.getInstance().removeActivity(activity);
                    activity.finish();
                }
            }
        }
    }

    private ReactNativeHost reactNativeHost;

    public List<ReactPackage> createReactPackages() {
        // Arrays.asList gives a fixed-size list, so a caller that wants to add packages must copy
        // it first.
        return Arrays.asList(
                new MainReactPackage(),
                new RNFetchBlobPackage(),
                new CameraRollPackage(),
                new RNGestureHandlerPackage(),
                new WeChatPackage(),
                new ReactVideoPackage(),
                new RNZipArchivePackage(),
                new RNCWebViewPackage(),
                new RNUUIDGeneratorPackage(),
                new RNFSPackage(),
                new RNDeviceInfo(),
                new AsyncStoragePackage(),
                new OrientationPackage(),
                new RnPackage(),
                new RNPermissionsPackage(),
                new SafeAreaContextPackage(),
                new ClipboardPackage()
        );
    }

    public void setCurrentActivity(PermissionActivity activity) {
        this.currentActivity = new WeakReference<>(activity);
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        SoLoader.init(this, /* native exopackage */ false);
        instance = this;
        initScreenAndVersion();
        AppManager.getInstance().initApp(this);
        AppInitializer.getInstance().init(this);
    }
}
