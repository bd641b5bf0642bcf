/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** A plain Java map. */
public class ReadableNativeMap extends HashMap<String, Object> implements ReadableMap {
    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(this);
    }
}
