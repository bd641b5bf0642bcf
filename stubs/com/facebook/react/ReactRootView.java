/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private String moduleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        this.moduleName = moduleName;
        manager.createReactContextIfNeeded();
    }

    /** Detaches the page's app from this view; the views it holds are the caller's to remove. */
    public void unmountReactApplication() {
        moduleName = null;
    }

    public String getJSModuleName() {
        return moduleName;
    }
}
