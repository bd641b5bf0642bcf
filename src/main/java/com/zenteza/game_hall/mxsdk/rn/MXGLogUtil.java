/*
 * Exposes a React Native module, "MXRLogUtil", that writes JS log text to FileLogger under the
 * "rn-log" tag.
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.zenteza.game_hall.utils.FileLogger;

public class MXGLogUtil extends MXGBase {
    public MXGLogUtil(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MXRLogUtil";
    }

    @ReactMethod
    public void save(String str,Promise promise){

        // The promise resolves before the write, so JS gets "OK" even if writing the log then
        // fails.
        promise.resolve("OK");
        FileLogger.getInstance().writeLog("rn-log",str);
    }
}
