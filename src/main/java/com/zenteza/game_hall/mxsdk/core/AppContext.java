/*
 * Holds process-wide SDK state in one lazily created instance: the Application passed to
 * setApplication, a key/value cache and an extras JSON object. getInstance creates the instance
 * once under the class lock and calls init, which creates the cache and extras that get, put and
 * hasKey rely on. getAppInfo collects device, platform, client and app details into one JSON
 * object, stores it under "key_app_info" and returns that same object on every later call.
 * setApplication has to run before anything that reaches the package manager, including
 * getAppInfo, getMetaData and getApplicationInfo.
 */
package com.zenteza.game_hall.mxsdk.core;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.DeviceInfo;

import java.util.HashMap;

/**
 * Android应用上下文对象
 *
 */
public class AppContext {

    /**
     * Returns null both for an absent key and for a key stored with a null value, since HashMap
     * accepts null values.
     */
    public Object get(String k) {
        return hasKey(k) ? cache.get(k) : null;
    }

    private Application application;

    /**
     * 获取原应用实例对象
     *
     * @return 原应用实例对象
     */
    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Putting again under an existing key replaces the earlier value, so a cached entry such as
     * "key_app_info" can be swapped out this way.
     */
    public void put(String k, Object o) {
        if (hasKey(k)) {
            cache.remove(k);
        }
        cache.put(k, o);
    }

    public boolean hasKey(String k) {
        return cache.containsKey(k);
    }

    private AppContext() {
    }

    /**
     * Raw map that holds any object type; readers cast on the way out, as getAppInfo does for the
     * app info.
     */
    private HashMap cache;
    /**
     * Created empty in init and put by reference as "rn-remote" into every object that
     * buildAppInfo returns.
     */
    private JSONObject extras;

    public void init() {
        cache = new HashMap();
        extras = new JSONObject();
    }

    /**
     * Builds a new object on each call. The identifier and short version are fixed literals, while
     * the name and the version code come from the package manager through AppUtil, with the
     * version code 0 when that lookup fails.
     */
    public JSONObject buildAppInfo() {
        JSONObject o = new JSONObject();
        String appName = AppUtil.getAppName();
        o.put("CFBundleDisplayName", appName);
        o.put("CFBundleName", appName);
        o.put("CFBundleIdentifier", "com.game_hall1.r1");
        o.put("CFBundleShortVersionString", "1.1.6");
        o.put("CFBundleVersion", AppUtil.getVersionCode());
        o.put("rn-remote", extras);
        return o;
    }

    /**
     * After the first call the cached object is returned as is, so later changes to device info or
     * to the debuggable flag are not picked up, and every caller shares and can mutate the same
     * instance.
     */
    public JSONObject getAppInfo() {
        Object o = get("key_app_info");
        if (o != null) {
            return (JSONObject) o;
        }

        JSONObject r = new JSONObject();
        r.put("deviceInfo", DeviceInfo.getDeviceInfoJson());
        r.put("platform", "android");
        r.put("clientId", DeviceInfo.getClientId());
        r.put("userInfo", new JSONObject());
        r.put("appInfo", buildAppInfo());
        r.put("EVN", AppUtil.isAppDebuggable(getApplication()) ? "debug" : "release");
        put("key_app_info", r);
        return r;
    }


    /**
     * Returns an empty string when the application info cannot be loaded, has no meta-data, or
     * lacks the key.
     */
    public String getMetaData(String key) {
        ApplicationInfo info = getApplicationInfo();
        if (info != null && info.metaData != null && info.metaData.get(key) != null) {
            return info.metaData.get(key).toString();
        }
        return "";
    }

    /**
     * Returns null when the lookup throws, after printing the stack trace; getMetaData turns that
     * null into an empty string.
     */
    public ApplicationInfo getApplicationInfo() {
        final String packageName = application.getPackageName();
        ApplicationInfo appInfo = null;
        try {
            appInfo = application.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    private static volatile AppContext instance;

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                    instance.init();
                }
            }
        }
        return instance;
    }
}
