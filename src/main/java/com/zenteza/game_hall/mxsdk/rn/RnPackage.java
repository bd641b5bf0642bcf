/*
 * Registers the native modules JavaScript can call, including RnModules, with React Native. It
 * supplies no custom view managers. The package must be part of the host's package list for any of
 * these modules to load.
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RnPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // Every module receives the same React context; two modules reporting the same getName() would
    // clash at registration.
    List<NativeModule> modules = new ArrayList<>();
    modules.add(new MXGRemoteModule(reactContext));
    modules.add(new MXGAppManager(reactContext));
    modules.add(new MXGStorage(reactContext));
    modules.add(new MXGFileManager(reactContext));
    modules.add(new RnModules(reactContext));
    modules.add(new MXGLogUtil(reactContext));
    modules.add(new MXGKeyboardManager(reactContext));
    return modules;
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }

}
