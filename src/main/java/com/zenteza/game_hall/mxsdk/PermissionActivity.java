/*
 * Base for full-screen landscape activities that registers each started activity with AppManager,
 * applies a press-back-twice-to-exit rule and wraps permission requests. The activity is pushed in
 * onStart and removed in onStop, so AppManager's stack holds activities between those two calls,
 * and the exit rule finishes those. Results from the AndPermission callbacks and from request code
 * 301 all go to onPermissionGranted, which is empty here for subclasses to override. permissions
 * is empty by default, so runWithPermissions runs its callback at once unless a subclass fills it.
 */
package com.zenteza.game_hall.mxsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.umeng.analytics.MobclickAgent;
import com.zenteza.game_hall.BaseActivity;
import com.zenteza.game_hall.utils.ToastUtil;
import com.zenteza.game_hall.mxsdk.callback.OnResultCallback;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.yanzhenjie.permission.AndPermission;

public class PermissionActivity extends BaseActivity implements DefaultHardwareBackBtnHandler {

    protected String className = this.getClass().getSimpleName();
    private ProgressDialog loadingDialog;
    private long lastBackPressTime;

    protected String[] permissions = new String[]{};

    /**
     * The callback runs only when everything is already granted; otherwise a request starts and
     * the outcome reaches onPermissionGranted, not this callback.
     */
    protected void runWithPermissions(OnResultCallback callback) {
        if (hasDefaultPermissions()) {
            callback.onResult(null);
        } else {
            ensurePermissions(301, permissions);
        }
    }

    public void dismissLoading() {
        if (!isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }

    protected void handleBackPress() {
        long nowTime = System.currentTimeMillis();
        // A second press within 2000 ms exits. For example, presses at t=0 and t=1500 ms quit,
        // while a press at t=2500 ms shows the toast again and restarts the window.
        if (nowTime - lastBackPressTime < 2000) {
            Activity a = AppManager.getInstance().topActivity();
            while (a != null) {
                a.finish();
                // finish() does not drop the activity from the stack at once, so removing it here
                // is what lets topActivity move on and the loop end.
                AppManager.getInstance().removeActivity(a);
                a = AppManager.getInstance().topActivity();
            }
            ReactPageManager.getInstance().clearAll();
        } else {
            ToastUtil.showToast("再按一次退出应用");
            lastBackPressTime = nowTime;
        }
    }

    protected boolean hasDefaultPermissions() {
        return hasAllPermissions(permissions);
    }

    /**
     * Stops at the first missing permission; an empty array returns true.
     */
    protected boolean hasAllPermissions(String[] params) {
        boolean result = true;
        for (int i = 0; i < params.length && result; i++) {
            result = AppManager.getInstance().hasPermission(params[i]);
        }
        return result;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * 申请权限
     */
    protected void ensurePermissions(int requestCode, String... permissions) {

        AndPermission.with(this).permission(permissions)
                .onDenied(list -> {
                    // The denied list is checked again, so permissions that turn out to be granted
                    // still count as success; otherwise the user is sent to the app's permission
                    // settings.
                    if (hasAllPermissions(list.toArray(new String[]{}))) {
                        onPermissionGranted(true);
                    } else {
                        ToastUtil.showToast("相关权限是必须 ，请允许请求的权限");
                        AndPermission.permissionSetting(PermissionActivity.this).execute();
                    }
                })
                .rationale((context, perms, executor) -> executor.execute())
                .onGranted(list -> onPermissionGranted(true))
                .start();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature below must be requested after super.onCreate but before any
        // setContentView; MXRNBaseActivity sets its content only after this returns.
        Log.d("---=== native", String.format("lifecycle activity[%s] onCreate.", this.getClass().getSimpleName()));
        //去标题
        this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        //去状态栏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //强制为横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("---=== native", String.format("lifecycle activity[%s] onDestroy.", this.getClass().getSimpleName()));
        this.dismissLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("---=== native", String.format("lifecycle activity[%s] onPause.", this.getClass().getSimpleName()));

        MobclickAgent.onPause(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 301) {
            // Only the first grant result is checked, so with several permissions the outcome
            // follows the first one listed.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(true);
            } else {
                onPermissionGranted(false);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("---=== native", String.format("lifecycle activity[%s] onResume.", this.getClass().getSimpleName()));

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("---=== native", String.format("lifecycle activity[%s] onStart.", this.getClass().getSimpleName()));
        // onStart runs each time the activity becomes visible again, and removeActivity in onStop
        // keeps these repeated pushes from leaving duplicates.
        AppManager.getInstance().pushActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("---=== native", String.format("lifecycle activity[%s] onStop.", this.getClass().getSimpleName()));
        AppManager.getInstance().removeActivity(this);
    }

    protected void onPermissionGranted(boolean flag) {

    }
}
