/*
 * Hosts one React Native page per activity. The intent's "key" selects a page from
 * ReactPageManager's registry, and the page is loaded from a file path when it has no root view
 * yet. showView then swaps the splash layout for the page's root view and keeps its
 * ReactInstanceManager. Lifecycle and menu-key events are forwarded to that manager once it is
 * set, the page is dropped from the registry on destroy, and a shared "reloadRN" callback lets
 * other code make this instance reload its page.
 */
package com.zenteza.game_hall.mxsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.game_hall1.r3.R;
import com.umeng.analytics.MobclickAgent;
import com.zenteza.game_hall.utils.EventBridge;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;

public class MXRNBaseActivity extends PermissionActivity {

    protected final String TAG = "---=== native";
    private String viewKey;
    private ReactInstanceManager reactManager;
    private OnResultCallback reloadListener;

    private void postRefresh(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, delay);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // super here is PermissionActivity.onBackPressed, so React's default back action goes
        // through the double-press exit check.
        super.onBackPressed();
    }

    /**
     * The "reloadRN" callback also re-runs this, reading the same intent extras again.
     */
    protected void loadView() {
        Intent intent = getIntent();
        String viewKey = intent.getStringExtra("key");
        this.viewKey = viewKey;

        ReactPageManager.Page page = ReactPageManager.getInstance().getPages().get(viewKey);

        if (page == null || page.getRootView() == null) {
            String path = intent.getStringExtra("path");
            String params = intent.getStringExtra("params");

            // Relative paths are resolved under the root dir: with root R, "game/index" becomes
            // "R/game/index", while a path that already starts with R is kept.
            if (!path.startsWith(AppUtil.getRootDir())) {
                path = String.format("%s/%s", AppUtil.getRootDir(), path);
            }
            // showView is passed as the callback because the page becomes available only once
            // loadPage completes.
            ReactPageManager.loadPage(viewKey, path, params, p -> showView(p));
            return;
        }
        showView(page);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent i = new Intent("onConfigurationChanged");
        i.putExtra("newConfig", newConfig);
        this.sendBroadcast(i);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, and PermissionActivity.onCreate then
        // switches to sensor landscape. The splash layout stays visible until showView replaces
        // it, which may happen after an asynchronous load.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_splash);
        loadView();
        registerReloadListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reactManager != null) {
            reactManager.onHostDestroy(this);
        }
        // Removing the page means the next activity opened with this key loads it again instead of
        // reusing this one.
        ReactPageManager.Page p = ReactPageManager.getInstance().getPages().get(viewKey);
        if (p != null) {
            ReactPageManager.getInstance().getPages().remove(viewKey);
        }
        // Only one "reloadRN" callback exists app-wide; it is removed only while it is still this
        // instance's, so a newer instance keeps its listener.
        if (AppManager.getInstance().getCallback("reloadRN") == reloadListener) {
            AppManager.getInstance().removeCallback("reloadRN");
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React Native's developer options, but only after a page has been
        // shown.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactManager != null) {
            reactManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        EventBridge.sendEvent("CloseMusic", null);
        if (reactManager != null) {
            reactManager.onHostPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        EventBridge.sendEvent("OpenMusic", null);
        if (reactManager != null) {
            reactManager.onHostResume(MXRNBaseActivity.this);
        }
        // refresh() runs 200 ms later through a Handler on this thread's looper.
        postRefresh(200);
    }

    protected void registerReloadListener() {
        // The listener ignores its argument and reloads this activity's page; registering it
        // replaces any earlier "reloadRN" entry in the Hashtable.
        reloadListener = obj -> {
            loadView();
        };
        AppManager.getInstance().putCallback("reloadRN", reloadListener);
    }

    protected void showView(ReactPageManager.Page page) {
        // The loadPage callback may arrive off the UI thread, so view work is posted to it.
        runOnUiThread(() -> {
            View view = page.getRootView();
            // A View can have only one parent, so a root view still attached elsewhere is detached
            // before setContentView.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setTag(R.id.tag_view_type, "RNView");
            view.setTag(R.id.tag_view_key, page.getModuleName());
            setContentView(view);
            // Until this runs, reactManager is null, so earlier lifecycle and key events skip the
            // React forwarding.
            reactManager = page.getInstanceManager();
        });
    }
}
