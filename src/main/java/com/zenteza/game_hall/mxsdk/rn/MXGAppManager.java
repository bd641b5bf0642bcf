/*
 * Exposes a React Native module, "MXRNAPPManager", that opens React Native pages in
 * MXRNBaseActivity, reloads, loads and closes pages through ReactPageManager, and runs handlers
 * registered with AppManager. It also starts a share action and answers several layout and
 * orientation calls with a fixed "ok". Page launches prefer the activity on top of AppManager's
 * stack over the given context. After a launch they finish the current activity through
 * MainApplication. Each bridge method settles its promise once: it resolves with a fixed value or
 * a callback result, or rejects with the exception or error code.
 */
package com.zenteza.game_hall.mxsdk.rn;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.MXRNBaseActivity;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.DeviceInfo;
import com.zenteza.game_hall.mxsdk.device.MainThreadHandler;
import com.zenteza.game_hall.mxsdk.device.ShareUtil;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

public class MXGAppManager extends MXGBase {

    public MXGAppManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Starts MXRNBaseActivity with the page key, bundle directory, module name and initial props
     * as intent extras. The path must contain at least one '/', because substring(0, -1) throws
     * before the try is reached.
     */
    public static void jumpToRNActivity(Context context,final String path, final String name, final String vcKey, final String initialProps, final Promise promise) {

        // Keeps the directory part of the path: "bundles/home/index.bundle" becomes
        // "bundles/home".
        String realPath = path.substring(0,path.lastIndexOf('/'));
        Context topContext = AppManager.getInstance().topActivity();
        if(topContext != null){
            context = topContext;
        }
        try{
            Intent intent = new Intent(context, MXRNBaseActivity.class);
            // NEW_TASK allows the start when the context is not an activity, and CLEAR_TOP brings
            // back an existing MXRNBaseActivity in the task instead of stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key", vcKey);
            intent.putExtra("path", realPath);
            intent.putExtra("name", name);
            intent.putExtra("params", initialProps);
            context.startActivity(intent);
            if(promise != null)
                promise.resolve("ok");
        }catch (Exception e){
            if(promise != null)
                promise.reject(e);
        }
        // Runs whether or not the start succeeded, so the screen that asked for the jump is
        // finished in both cases.
        MainApplication.getInstance().finishCurrentActivity();
    }

    @ReactMethod
    public static void showRN(final String key,final Promise promise){
        try{
            // The activity start and the finish of the current activity run later on the main
            // thread, so the promise resolves only after the start has actually been issued.
            MainThreadHandler.post(() -> {
                Context context =  AppManager.getInstance().topActivity();
                if (context == null) {
                    context = AppContext.getInstance().getApplication();
                }
                Intent intent = new Intent(context,MXRNBaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("key",key);
                context.startActivity(intent);
                if(promise != null)
                    promise.resolve("ok");
                MainApplication.getInstance().finishCurrentActivity();
            });
        }catch (Exception e){
            promise.reject(e);
        }

    }

    /**
     * This method and the four orientation and resize methods below it change nothing and resolve
     * "ok", so JS callers can await them without error.
     */
    @ReactMethod
    public void interfaceOrientation(int orientation,Promise promise){
        // TODO: RN 横竖屏设置
        promise.resolve("ok");
    }

    @ReactMethod
    public void changeVCOrientation(int vc,String type,Promise promise){

        promise.resolve("ok");
    }

    @ReactMethod
    public void shouldAutorotate(boolean val,Promise promise){

        promise.resolve("ok");
    }

    @ReactMethod
    public void interfaceOrientationMask(int orientation,Promise promise){
        // TODO: RN 横竖屏设置
        promise.resolve("ok");
    }

    @ReactMethod
    public void resizeWhenOrientationed(String key,Promise promise){

        promise.resolve("ok");
    }


    @ReactMethod
    public void reloadRN(String path, String module, String vcKey, Promise promise){
        ReactPageManager.reloadPage(path, module, vcKey, new ResultCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                promise.reject(String.valueOf(code), msg);
            }

            @Override
            public void onResult(Object obj) {
                promise.resolve(obj);
            }
        });
    }

    @ReactMethod
    public void genRN(String path, String module, String initialProps, Promise promise){
        // Resolves "ok" whatever result the loader reports.
        ReactPageManager.loadPage(path, module, initialProps, result -> promise.resolve("ok"));
    }

    @ReactMethod
    public void doHandler(String key, String param, Promise promise){

        // Handlers are looked up by key in AppManager; the JS string is handed to the handler as
        // its result, and an unknown key rejects.
        OnResultCallback call = AppManager.getInstance().getCallback(key);
        if(call!= null) {
            call.onResult(param);
            promise.resolve(true);
        }else {
            promise.reject( new Exception("no handler."));
        }
    }

    @ReactMethod
    public void jumpToRN(final String path, final String name, final String vcKey, final String initialProps, final Promise promise) {
        // Logs the request and then takes the same path as a native caller of jumpToRNActivity,
        // starting from the React application context.
        Log.i(LOGGER_TAG, String.format("jumpRN   url:%s  name:%s  vcKey:%s  params:%s", path, name, vcKey, initialProps));
        jumpToRNActivity(getReactApplicationContext(), path, name, vcKey, initialProps, promise);
    }

    @ReactMethod
    public void jump2NewPage(final String key, final Promise promise){
        // The same start as showRN: the page held under key, from the top screen.
        showRN(key, promise);
    }

    @ReactMethod
    public void releaseRN(final String vcKey, final Promise promise) {
        try{
            ReactPageManager.closePage(vcKey);
            promise.resolve(true);
        }catch (Exception e){
            promise.reject(e);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("agent", "db");
        constants.put("appInfo", AppContext.getInstance().getAppInfo());
        constants.put("clientId", DeviceInfo.getClientId());
        constants.put("version", AppUtil.getVersionName());
        constants.put("nativeCodeVersion", 4);
        return constants;
    }

    @Override
    public String getName() {
        // The name JS uses to reach this module through NativeModules.
        return "MXRNAPPManager";
    }

    @ReactMethod
    public void shareWX(ReadableMap shareInfoMap, Promise promise) {
        Map<String, Object> shareMap = shareInfoMap.toHashMap();

        System.out.println("---=== native shareWX:"+shareMap.toString());
        ShareUtil.share(
                AppManager.getInstance().topActivity(), "分享", Objects.toString(shareMap.get("title"), ""),
                Objects.toString(shareMap.get("content"), ""), Objects.toString(shareMap.get("url"), ""));

        JSONObject jsonReturn = new JSONObject();
        jsonReturn.put("code", 200);
        promise.resolve(jsonReturn.toJSONString());
    }
}
