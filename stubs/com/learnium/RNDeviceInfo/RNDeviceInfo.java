/*
 * Stand-in for a React Native library package, whose native views and modules need React
 * Native's engine; this one registers no modules.
 */
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
