/*
 * Runs a landscape splash screen that plays a bundled video while a remote React Native page loads
 * on a background thread, then attaches that page once both have finished. Startup begins in
 * startLogic, which is reached from onResume through runWithPermissions or from
 * onPermissionGranted, and the videoStarted flag keeps it to a single run. The video completion
 * and the page-load callback meet through remoteReady: whichever finishes first only sets it, and
 * the second calls showReactNative. startLogic also starts JPush and registers a server-response
 * callback that can start Umeng analytics.
 */
package com.zenteza.game_hall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.game_hall1.r3.R;
import com.umeng.commonsdk.UMConfigure;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.BaseDirInitializer;
import com.zenteza.game_hall.mxsdk.PermissionActivity;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.zenteza.game_hall.mxsdk.core.PrefsUtil;
import com.zenteza.game_hall.mxsdk.views.CVideoView;

public class Home1Activity extends PermissionActivity implements DefaultHardwareBackBtnHandler {
    private FrameLayout splashContainer;
    /**
     * videoStarted and remoteReady are boxed and stay null until onCreate sets them to false.
     * Every later read unboxes them, so none of those reads may run before onCreate.
     */
    private Boolean videoStarted;
    private Boolean remoteReady;
    private CVideoView videoView;
    /** Set when onStop cut the splash video short; such a video never ends by itself. */
    private boolean videoStopped;
    /**
     * Built by initModuleKeys as moduleName plus "-jump", so "lobby" gives "lobby-jump".
     */
    private String moduleKey;
    private String moduleName;

    /**
     * Called from onCreate when hasDefaultPermissions is true, and from onPermissionGranted.
     * moduleName becomes "" when the config cannot be read.
     */
    private void initModuleKeys() {
        this.moduleName = getModuleName();
        this.moduleKey = String.format("%s-%s", moduleName, "jump");
    }

    private void initPermissions() {
        this.permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    /**
     * React Native calls this when JavaScript does not handle the back press, so the activity's
     * default back behaviour runs instead.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onPermissionGranted(boolean granted) {
        super.onPermissionGranted(granted);
        // When permission is refused, startLogic is not called from here.
        if (granted) {
            new BaseDirInitializer().start();
            initModuleKeys();
            startLogic();
        }
    }

    protected void showSplashVideo() {
        // Guards against a second player being added to the container.
        if (!videoStarted) {
            videoStarted = true;
            videoView = new CVideoView(this, R.layout.layout_video);
            // Full width and natural height, centred vertically inside the splash frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            videoView.setLayoutParams(layoutParams);
            splashContainer.addView(videoView);
            // Addresses the bundled raw splash resource by its id through an android.resource URI.
            String videoUrl = "android.resource://" + getPackageName() + "/" + R.raw.splash;
            // On completion the player is stopped, and onVideoEnded decides whether the page can
            // be shown yet.
            videoView.setCompletionListener(mp -> {
                Log.d("---=== native", "animal finished.");
                videoView.stopPlayback();
                onVideoEnded();
            });
            videoView.playVideo(videoUrl);
        }
    }

    private void onVideoEnded() {
        // The video finished first, so this only records it; the load callback will show the page
        // when it arrives.
        if (!remoteReady) {
            remoteReady = true;
        } else {
            showReactNative(moduleName);
        }
    }

    //自定义逻辑
    protected void onRemoteReady() {

    }

    protected void loadRemoteBundle() {
        // Runs off the UI thread, and the loadPage callback may call showReactNative on whatever
        // thread it is delivered on.
        new Thread(() -> {
            Log.d("---=== native", "load the RN:" + moduleName);
            // With an empty module name nothing loads and this path never sets remoteReady, so the
            // page is never shown; onRemoteReady is skipped as well.
            if (StringUtils.isEmpty(moduleName)) {
                return;
            }
            ReactPageManager.loadPage(moduleName, "remote", "", result -> {
                Log.d("---=== native", "创建完成。");
                if (remoteReady) {
                    Log.d("---=== native", "showRN in the Home1Activity[" + moduleName + "]");
                    showReactNative(moduleName);
                } else {
                    remoteReady = true;
                }
            });
            // Called on the background thread once loadPage returns, whether or not its
            // callback has run yet.
            onRemoteReady();
        }).start();
    }

    protected void startLogic() {
        Log.d("---=== native", "doLogic");
        // Everything here starts once. A later resume only counts a splash video that onStop cut
        // short as ended, while the splash still shows, so that the page can replace it.
        if (videoStarted) {
            if (videoStopped && splashContainer.getParent() != null) {
                videoStopped = false;
                onVideoEnded();
            }
            return;
        }
        showSplashVideo();
        loadRemoteBundle();
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        // Registered under a fixed key in AppManager. The response is cast to String and compared
        // with "ok" ignoring case.
        AppManager.getInstance().putCallback("hostfixServerResponseHandler", (response) -> {
            if (!"ok".equalsIgnoreCase((String) response)) {
                Log.d("---=== native", "the server response "
                        + " showRN: N");
            } else {
                //解析 ukey
                String config = PrefsUtil.getString(this, "hostfix-server-response");
                Log.d("---=== native", "server checked response :" + config);
                // A missing or malformed config, or a missing body, ends in the empty catch, and
                // Umeng is then not initialised.
                try {
                    JSONObject resp = JSON.parseObject(config);
                    JSONObject jsonBody = resp.getJSONObject("body");
                    String ukey = jsonBody.getString("ukey");
                    if (StringUtils.isNotEmpty(ukey)) {
                        UMConfigure.init(this, ukey, "rn", UMConfigure.DEVICE_TYPE_PHONE, "");
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Reads moduleName from the "remote" page config. Any failure is logged and returns "", which
     * makes loadRemoteBundle stop early.
     */
    protected String getModuleName() {
        try {
            JSONObject jo = ReactPageManager.parseConfig("remote");
            return jo.getString("moduleName");
        } catch (Exception ex) {
            Log.e("---=== native", ex.getMessage());
            return "";
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forces landscape, but only when a different orientation is currently requested.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        initLayout();
        setContentView(R.layout.layout_splash);
        // Registers with MainApplication through a weak reference, so finishCurrentActivity can
        // later close this activity.
        MainApplication.getInstance().setCurrentActivity(this);
        splashContainer = findViewById(R.id.frame);
        Log.d("---=== native", "onCreate");
        videoStarted = false;
        remoteReady = false;
        initPermissions();
        if (hasDefaultPermissions()) {
            initModuleKeys();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. The videoStarted guard in startLogic keeps later calls from
        // starting a second video or load.
        runWithPermissions(res -> startLogic());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // videoView is null until showSplashVideo runs, so a stop that happens before startup
        // changes nothing.
        if (videoView != null) {
            videoView.stopPlayback();
            videoStopped = true;
        }
    }

    /**
     * Attaches the page named by the moduleName field; the parameter shadows it and is not read.
     */
    protected void showReactNative(String moduleName) {
        ReactPageManager.attachPage(this, this.moduleName, 1);
    }
}
