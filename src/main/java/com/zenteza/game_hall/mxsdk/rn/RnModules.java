/*
 * Exposes native helpers to React Native JavaScript under the module name RnNativeModule. It
 * offers key-value storage through SpUtils, a persisted device identifier, APK installation,
 * launching another app's activity, restarting this app, short toasts, and one constant read from
 * AppContext. Each method works on its own and sends results back through the JS Callback it
 * receives. The constructor also publishes the React context through the static
 * EventBridge.reactContext field.
 */
package com.zenteza.game_hall.mxsdk.rn;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.utils.DeviceIdUtil;
import com.zenteza.game_hall.utils.EventBridge;
import com.zenteza.game_hall.utils.SpUtils;

import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RnModules extends ReactContextBaseJavaModule {
  /**
   * Used for toasts, FileProvider and startActivity; it is an application context, so activities
   * started from it need FLAG_ACTIVITY_NEW_TASK.
   */
  private ReactApplicationContext mContext;

  public RnModules(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
    // This is a static assignment, so each new instance overwrites it; after a React context
    // reload, EventBridge points at the newest context.
    EventBridge.reactContext = reactContext;
  }

  @Override
  public String getName() {
    // JavaScript reaches these methods as NativeModules.RnNativeModule.
    return "RnNativeModule";
  }

  @ReactMethod
  public void getObjectForKey(String key, Callback onResult) {
    // When the key is empty the callback gets no arguments, so JS sees undefined instead of a
    // stored value.
    if (StringUtils.isNotEmpty(key)) {
      String value = SpUtils.getString(key);
      onResult.invoke(value);
    } else {
      onResult.invoke();
    }
  }

  @ReactMethod
  public void getUUID(Callback onResult) {
    String uuid = SpUtils.getString("UUID");
    // The identifier is generated only once: the first call stores the DeviceIdUtil value under
    // "UUID", and later calls return that stored value.
    if (StringUtils.isEmpty(uuid)) {
      uuid = DeviceIdUtil.getDeviceId();
      SpUtils.putString("UUID",uuid);
    }
    onResult.invoke(uuid);
  }

  @ReactMethod
  public void removeObjectForKey(String key, Callback onResult) {
    // Reports true only after a non-empty key was passed to SpUtils.remove; an empty key, or any
    // exception while removing, reports false.
    try {
      if (StringUtils.isNotEmpty(key)) {
        SpUtils.remove(key);
        onResult.invoke(true);
      } else {
        onResult.invoke(false);
      }
    }catch (Exception exception){
      onResult.invoke(false);
    }
  }

  @ReactMethod
  public void setObjectForKey(String key, String value) {
    // There is no callback, so JS gets no confirmation, and an empty key is dropped silently.
    if (StringUtils.isNotEmpty(key)) {
      SpUtils.putString(key, value);
    }
  }

  @ReactMethod
  private void installApk(String url) {
    //获取安装包文件
    File file = new File(url);
    // A missing file shows its path as a toast and returns before any intent is built.
    if (!file.exists()) {
      Toasts(url);
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      //兼容 android 7.0
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      Uri contentUri = FileProvider.getUriForFile(mContext,
        mContext.getPackageName() + ".provider", file);
      intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    } else {
      // Older releases accept the plain file Uri.
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
    }
    mContext.startActivity(intent);
  }

  @ReactMethod
  public void Toasts(String message) {
    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
  }

  @ReactMethod
  private boolean openOtherApp(String packageName, String className, String params, Callback onResult) {
    try {
      Intent intent = new Intent();
      // The intent names an explicit component, so packageName and className must match an
      // activity that can be started. Any failure to resolve or start it, such as
      // ActivityNotFoundException, reaches JS as false.
      ComponentName cmp = new ComponentName(packageName, className);
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(cmp);
      mContext.startActivity(intent);
      onResult.invoke(true);
    } catch (Exception e) {
      onResult.invoke(false);
    }
    return true;
  }

  /**
   * 重启APP
   */
  @ReactMethod
  public void restartApp() {
    PackageManager packageManager = mContext.getPackageManager();
    if (packageManager == null) {
      return;
    }
    // Relaunches this app's launcher activity, and CLEAR_TOP drops activities above it in an
    // existing task. If no launch intent exists, nothing happens.
    Intent startActivity = packageManager.getLaunchIntentForPackage(mContext.getPackageName());
    if (startActivity != null) {
      startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mContext.startActivity(startActivity);
    }
  }

  /**
   * 向JS端提供额外的静态数据
   */
  @Override
  public
  @Nullable
  Map<String, Object> getConstants() {
    // Read when the module's constants are exported, so JS sees proxyParameter as a fixed value
    // for this module instance.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("proxyParameter", AppContext.getInstance().getMetaData("APP_CHANNEL"));
    return constants;
  }
}
