/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private LifecycleState lifecycleState;
    private volatile ReactContext currentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState state) {
        this.application = application;
        this.packages = packages;
        this.lifecycleState = state;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    /** Called by ReactRootView.startReactApplication: the context is made once. */
    void createReactContextIfNeeded() {
        if (currentReactContext == null) {
            recreateReactContextInBackground();
        }
    }

    /** A new context whose native modules come from every package, plus the core UIManager. */
    public void recreateReactContextInBackground() {
        ReactApplicationContext context = new ReactApplicationContext(application);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        modules.add(new UIManagerModule(context));
        context.initializeWithModules(modules);
        currentReactContext = context;
    }

    public void onHostResume(Activity activity) {
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    /** Tears the page down: its context stops its native modules thread and is dropped. */
    public void destroy() {
        if (currentReactContext != null) {
            currentReactContext.destroy();
            currentReactContext = null;
        }
        lifecycleState = LifecycleState.BEFORE_CREATE;
    }

    public void showDevOptionsDialog() {
        Log.i("ReactNative", "dev options are off in this build");
    }
}
