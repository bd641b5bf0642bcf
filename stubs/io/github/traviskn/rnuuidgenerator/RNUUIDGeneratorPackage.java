/*
 * Stand-in for a React Native library package, whose native views and modules need React
 * Native's engine; this one registers no modules.
 */
package io.github.traviskn.rnuuidgenerator;

import com.facebook.react.ReactPackage;

public class RNUUIDGeneratorPackage implements ReactPackage {
}
