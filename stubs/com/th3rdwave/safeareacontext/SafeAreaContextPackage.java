/*
 * Stand-in for a React Native library package, whose native views and modules need React
 * Native's engine; this one registers no modules.
 */
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
