/*
 * Keeps one React Native page per game key in pageMap, each Page pairing a ReactInstanceManager
 * built from an on-disk bundle with the root view that runs it. loadPage registers a new page from
 * createPage, which resolves the folder under AppUtil's root dir, reads moduleName and rnIndex
 * from conf.json and builds the instance manager, and then starts the React application on the
 * main thread. attachPage makes a started root view an Activity's content, reloadPage rebuilds the
 * React context of an existing page or loads a new one, and closePage unmounts, destroys and
 * unregisters a page on the main thread. Because everything is looked up by key, attachPage,
 * closePage and reloading an existing page act only after loadPage has stored that key.
 */
package com.zenteza.game_hall.mxsdk.react;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.utils.ToastUtil;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.core.PrefsUtil;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.MainThreadHandler;
import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.mxsdk.net.util.FileHelper;

import java.io.File;
import java.util.Hashtable;

public class ReactPageManager {


    /**
     * Created only by createPage; its root view stays null until the task that loadPage posts has
     * started the React application.
     */
    public class Page {
        private String bundlePath;
        private String moduleName;
        private String initialParams;
        private JSONObject config;
        private ReactRootView rootView;

        private ReactInstanceManager instanceManager;

        public ReactInstanceManager getInstanceManager() {
            return instanceManager;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getInitialParams() {
            return initialParams;
        }

        public ReactRootView getRootView() {
            return rootView;
        }

        public void setConfig(JSONObject config) {
            this.config = config;
        }

        public void setBundlePath(String bundlePath) {
            this.bundlePath = bundlePath;
        }

        public void setInstanceManager(ReactInstanceManager instanceManager) {
            this.instanceManager = instanceManager;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setInitialParams(String initialParams) {
            this.initialParams = initialParams;
        }

        public void setRootView(ReactRootView rootView) {
            this.rootView = rootView;
        }
    }


    /**
     * Creates the single manager under a class lock; construction does nothing beyond creating the
     * empty page map.
     */
    public static ReactPageManager getInstance() {
        if (null == instance) {
            synchronized (PrefsUtil.class) {
                if (null == instance) {
                    instance = new ReactPageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Example with root "/r": path "hall" reads "/r/hall/conf.json", and path "/r/hall" reads the
     * same file. Returns null, after logging, when reading or parsing throws.
     */
    public static JSONObject parseConfig(String path) {
        JSONObject cfg = null;
        try {
            path = path.startsWith(AppUtil.getRootDir()) ? path + "/conf.json" : AppUtil.getRootDir() + "/" + path + "/conf.json";
            cfg = JSON.parseObject(FileHelper.read(path));
        } catch (Exception ex) {
            Log.e("---=== native", ex.getMessage());
        }
        return cfg;
    }

    /**
     * Hashtable rejects null keys and values, so a null game key throws NullPointerException on
     * get or put.
     */
    private final Hashtable<String, Page> pageMap = new Hashtable<>();

    private static volatile ReactPageManager instance;

    /**
     * The page is created and stored right away, but its root view is attached only in the posted
     * main-thread task. A caller that reads the map before that task runs sees a page whose root
     * view is null. The callback always runs on the main thread, and not at all when the page
     * cannot be created: createPage has then shown a toast that says why, and loadPage returns
     * false.
     */
    public static boolean loadPage(final String gameKey, String modulePath, String initialParams, final OnResultCallback<Page> callback) {
        // An existing page is reused as is: modulePath and initialParams are ignored, and the
        // callback just receives it on the main thread.
        Page page = getInstance().pageMap.get(gameKey);
        if (page == null) {
            page = getInstance().createPage(modulePath);
            if (page == null) {
                return false;
            }
            page.setInitialParams(initialParams);
            getInstance().pageMap.put(gameKey, page);

            final Page finalPage = page;
            // Created on the calling thread with the Application context, before the posted task
            // that starts it.
            final ReactRootView rv = new ReactRootView(AppContext.getInstance().getApplication());

            Bundle data = new Bundle();
            // The JS app receives the initial parameters as one raw string under "params".
            data.putString("params", finalPage.getInitialParams());
            MainThreadHandler.post(() -> {
                rv.startReactApplication(finalPage.getInstanceManager(), finalPage.getModuleName(), data);
                finalPage.setRootView(rv);
                if (callback != null) {
                    callback.onResult(finalPage);
                }
            });
        } else {
            final Page finalPage = page;
            MainThreadHandler.post(() -> {
                if (callback != null) {
                    callback.onResult(finalPage);
                }
            });
        }
        return true;
    }

    /**
     * The page is removed from the map only inside the posted task, so a loadPage for the same key
     * that runs before that task still finds the old page.
     */
    public static void closePage(final String gameKey) {
        final Page page = getInstance().pageMap.get(gameKey);
        if (page != null) {
            MainThreadHandler.post(() -> {
                page.getRootView().unmountReactApplication();
                page.getRootView().removeAllViews();
                page.getInstanceManager().destroy();
                // Clearing the reference after destroy leaves the Page unable to be started again
                // through this manager.
                page.setInstanceManager(null);
                getInstance().pageMap.remove(gameKey);
            });
        }
    }

    /**
     * An existing page is reloaded in place, and the callback is not called on that path. Only a
     * newly loaded page reports onResult, and a page that cannot be created reports onError with
     * code 100.
     */
    public static void reloadPage(String key, String modulePath, String initialParams, ResultCallback callback) {
        try {
            Page page = getInstance().pageMap.get(key);
            if (page != null) {
                // Rebuilds the React context of the existing page in the background; modulePath
                // and initialParams are not used on this path.
                MainThreadHandler.post(() -> page.getInstanceManager().recreateReactContextInBackground());
            } else if (!loadPage(key, modulePath, initialParams, loadedPage -> callback.onResult(loadedPage))) {
                callback.onError(100, "page cannot be created: " + modulePath);
            }
        } catch (Exception ex) {
            // Any exception thrown while looking up or loading the page, for example from a null
            // key, is also reported with code 100 and its message.
            callback.onError(100, ex.getMessage());
        }

    }


    /**
     * Only type 1 does anything; other types, unknown keys and pages whose root view is not set
     * yet leave the Activity unchanged.
     */
    public static void attachPage(Activity activity, String gameKey, int type) {
        Page page = getInstance().pageMap.get(gameKey);
        if (page != null && page.getRootView() != null && type == 1) {
            // Lays the view out full screen and hides the navigation bar, which comes back briefly
            // on a swipe and hides again.
            page.getRootView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            FrameLayout rv = page.getRootView();
            ViewGroup pv;
            try {
                // 根视图已挂在其他容器上时，先移出再设为页面内容
                pv = (ViewGroup) rv.getParent();
                // A root view can belong to only one parent, so it is detached from its current
                // container before being set as content.
                if (pv != null) {
                    pv.removeView(rv);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The detached view is given MATCH_PARENT in both dimensions.
                    activity.setContentView(page.getRootView(), layoutParams);
                } else {
                    activity.setContentView(page.getRootView());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // After any failure, the view is set as content once more without layout params.
                activity.setContentView(page.getRootView());
            }
        }
    }

    /**
     * Expects a directory that contains conf.json and the bundle file that it names. Returns null,
     * after showing a toast, when any of them is missing or the config cannot be parsed.
     */
    protected Page createPage(String path) {
        // Example with root "/r": path "hall" becomes "/r/hall", and a path that already starts
        // with the root is used unchanged.
        if (!path.startsWith(AppUtil.getRootDir())) {
            path = String.format("%s/%s", AppUtil.getRootDir(), path);
        }

        if (!FileHelper.exists(path) || !FileHelper.exists(path + "/conf.json")) {
            ToastUtil.showToast("未配置游戏大厅 :" + path);
            return null;
        }

        JSONObject cfg = parseConfig(path);
        if (cfg == null) {
            ToastUtil.showToast("配置文件无法解析");
            return null;
        }

        String moduleName = cfg.getString("moduleName");
        // Example: rnIndex "index.bundle" gives "/r/hall/index.bundle". When rnIndex is missing,
        // the path ends in "null", and the existence check below rejects it with a toast.
        String bundlePath = path + "/" + cfg.getString("rnIndex");

        Page page = new Page();
        page.setBundlePath(bundlePath);
        page.setModuleName(moduleName);
        page.setConfig(cfg);

        // Developer support is off and the lifecycle starts at BEFORE_CREATE, so the manager loads
        // its JS only from the file set below.
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(AppContext.getInstance().getApplication())
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);
        builder.setJSMainModulePath("index");
        // Native modules come from MainApplication, so every page shares the same package list.
        builder.addPackages(MainApplication.getInstance().createReactPackages());
        // Developer support is off, so the builder needs the bundle file named by rnIndex.
        if (new File(bundlePath).exists()) {
            builder.setJSBundleFile(bundlePath);
            Log.i("---=== native", "load js file:" + bundlePath);
        } else {
            ToastUtil.showToast("未找到游戏脚本 :" + bundlePath);
            return null;
        }

        page.setInstanceManager(builder.build());
        return page;
    }

    /**
     * Returns the live map, not a copy, so changes made through it also change the pages this
     * manager sees.
     */
    public Hashtable<String, Page> getPages() {
        return pageMap;
    }

    /**
     * Only empties the map; unlike closePage, it neither unmounts root views nor destroys instance
     * managers.
     */
    public void clearAll() {
        pageMap.clear();
    }

}
