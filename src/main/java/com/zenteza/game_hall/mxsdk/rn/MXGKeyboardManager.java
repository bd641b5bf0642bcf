/*
 * Exposes a React Native module, "MXRNKeyboardManager", whose two methods do nothing and resolve
 * "ok".
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

public class MXGKeyboardManager extends MXGBase {

    public MXGKeyboardManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MXRNKeyboardManager";
    }

    @ReactMethod
    public void enable(String vcKey, Promise promise){

        promise.resolve("ok");
    }

    @ReactMethod
    public void enableAutoToolbar(String vcKey, Promise promise){

        promise.resolve("ok");
    }
}
