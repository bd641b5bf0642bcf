/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.react.bridge;

import java.util.Map;

public abstract class BaseJavaModule implements NativeModule {
    /** Constants the module hands to JS; none by default. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
