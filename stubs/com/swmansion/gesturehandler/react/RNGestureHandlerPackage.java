/*
 * Stand-in for a React Native library package, whose native views and modules need React
 * Native's engine; this one registers no modules.
 */
package com.swmansion.gesturehandler.react;

import com.facebook.react.ReactPackage;

public class RNGestureHandlerPackage implements ReactPackage {
}
