/*
 * Provides the base React Native module that the other modules extend: a shared log tag, empty
 * constants, and a module name taken from the class. Two helpers convert bridge inputs and
 * outputs. toMap turns a parsed JSON object into string pairs for HTTP calls, and genCallback
 * turns a ResultCallback into a promise settlement.
 */
package com.zenteza.game_hall.mxsdk.rn;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MXGBase extends ReactContextBaseJavaModule {

    public MXGBase(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    protected final String LOGGER_TAG = "---=== native";

    /**
     * Returns a new map of each key to its value read as a string; a null or empty object gives an
     * empty map, and a key whose read throws is logged and left out.
     */
    protected Map<String, String> toMap(JSONObject obj) {

        String[] keys;
        Map<String, String> result = new HashMap<String, String>();
        if (obj != null && !obj.isEmpty()) {
            keys = obj.keySet().toArray(new String[]{});
            for (int i = 0; i < keys.length; i++) {
                try {

                    String key = keys[i];
                    String val = obj.getString(key);
                    result.put(key, val);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Error callbacks reject with the numeric code as a string and the message; results resolve
     * unchanged. A null promise makes both callbacks do nothing.
     */
    protected ResultCallback genCallback(final Promise resultPromise) {

        return new ResultCallback<Object>() {
            @Override
            public void onError(int code, String msg) {
                if (resultPromise != null) {
                    resultPromise.reject(String.valueOf(code), msg);
                }
            }

            @Override
            public void onResult(Object obj) {
                if (resultPromise != null) {
                    resultPromise.resolve(obj);
                }
            }
        };
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        return new HashMap<>();
    }

    @Override
    public String getName() {
        // Subclasses override this, since the canonical class name would otherwise be the JS
        // module name.
        return this.getClass().getCanonicalName();
    }
}
