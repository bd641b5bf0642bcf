/*
 * Stand-in for React Native (not runnable on a JVM: its classes need native libraries).
 * Only the members this app calls; no JavaScript runs here.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    /** No native libraries to load on a JVM. */
    public static void init(Context context, boolean nativeExopackage) {
    }
}
