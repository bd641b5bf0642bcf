/*
 * Process-wide singleton that keeps a string-keyed registry of result callbacks, a list of started
 * activities with the most recently pushed one at the front, and a lazily cached PackageManager
 * and package name for permission checks. initApp must run first, because it stores the
 * Application in AppContext, which hasPermission reads. It then runs the base-directory setup on
 * the calling thread, but only when both storage permissions are already granted.
 */
package com.zenteza.game_hall.mxsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.util.Hashtable;
import java.util.LinkedList;

public class AppManager {
    private static AppManager instance;
    private Hashtable<String, OnResultCallback> callbacks;
    public LinkedList<Activity> activityStack;
    private PackageManager packageManager;
    private String packageName;

    /**
     * Double-checked locking; init runs inside the lock, so the collections exist before any
     * caller receives the instance.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        this.callbacks = new Hashtable<>();
        this.activityStack = new LinkedList<>();
    }

    public void removeCallback(String key) {
        this.callbacks.remove(key);
    }

    public String getRemoteDir() {
        return String.format("%s/%s", AppUtil.getRootDir(), "remote");
    }

    public OnResultCallback getCallback(String key) {
        return this.callbacks.get(key);
    }

    /**
     * Returns null on an empty stack; otherwise it returns the head, which pushActivity makes the
     * most recently started activity.
     */
    public Activity topActivity() {
        Activity a = null;
        if (this.activityStack.size() > 0) {
            a = this.activityStack.getFirst();
        }
        return a;
    }

    /**
     * The first call caches the PackageManager and package name, so AppContext must already hold
     * the Application.
     */
    public boolean hasPermission(String permission) {
        if (this.packageManager == null) {
            this.packageManager = AppContext.getInstance().getApplication().getPackageManager();
        }
        if (StringUtils.isEmpty(this.packageName)) {
            this.packageName = AppContext.getInstance().getApplication().getPackageName();
        }
        return packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED;
    }

    public void pushActivity(Activity activity) {
        this.activityStack.add(0, activity);
    }

    /**
     * List.remove drops one occurrence per call, so looping until it returns false clears every
     * duplicate of the same activity.
     */
    public void removeActivity(Activity activity) {
        boolean removed = true;
        while (removed) {
            removed = this.activityStack.remove(activity);
        }
    }

    public void putCallback(String key, OnResultCallback callback) {
        this.callbacks.put(key, callback);
    }

    public void initApp(Application application) {

        AppContext.getInstance().setApplication(application);

        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new BaseDirInitializer().start();
        }

    }
}
