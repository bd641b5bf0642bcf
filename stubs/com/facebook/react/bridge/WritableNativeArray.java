/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A plain Java list. */
public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    @Override
    public void pushString(String value) {
        add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<>(this);
    }
}
