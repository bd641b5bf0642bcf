/*
 * Exposes a React Native module, "MXRNStorage", for string key-value storage through PrefsUtil:
 * read with an empty-string default, write, and remove. Each call resolves with the value, "ok" or
 * true, and rejects with any thrown exception.
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.zenteza.game_hall.mxsdk.core.PrefsUtil;

public class MXGStorage extends MXGBase {
    public MXGStorage(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MXRNStorage";
    }

    @ReactMethod
    public void stringForKey(String key, Promise promise){
        try {
            // A missing key resolves "", so JS cannot tell it apart from a stored empty string.
            String result = PrefsUtil.getStringOrDefault(getReactApplicationContext(),key,"");
            promise.resolve(result);
        }catch (Exception e){
            promise.reject(e);
        }

    }

    @ReactMethod
    public void setObj(String value, String key,Promise promise){
        try {
            PrefsUtil.putString(getReactApplicationContext(),key, value);
            promise.resolve("ok");
        }catch (Exception e){
            promise.reject(e);
        }
    }

    @ReactMethod
    public void removeObjectForKey(String key,Promise promise){
        try {
            PrefsUtil.remove(getReactApplicationContext(),key);
            // Resolves true after the remove call returns, whether or not the key existed.
            promise.resolve(true);
        }catch (Exception e){
            promise.reject(e);
        }
    }
}
