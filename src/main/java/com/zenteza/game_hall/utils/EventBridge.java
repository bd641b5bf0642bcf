/*
 * Emits a named event with its parameter map to JavaScript through the React device event emitter.
 * Events are dropped while the static reactContext is null.
 */
package com.zenteza.game_hall.utils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventBridge {
    public static ReactContext reactContext;

    public static void sendEvent(String eventName, WritableMap params) {
        ReactContext context = reactContext;
        if(context == null ){
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
