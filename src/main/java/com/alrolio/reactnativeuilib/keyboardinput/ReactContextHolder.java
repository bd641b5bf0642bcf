package com.alrolio.reactnativeuilib.keyboardinput;

import com.facebook.react.bridge.ReactContext;
import com.zenteza.game_hall.utils.EventBridge;

public class ReactContextHolder {
    /**
     * The React context of the page whose native modules were created last; null before that.
     */
    public static ReactContext getContext() {
        return EventBridge.reactContext;
    }
}
