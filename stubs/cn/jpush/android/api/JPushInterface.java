/*
 * Stand-in for the JPush push SDK, a service with its own servers that is not served here:
 * init only logs.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName() + " debug=" + debugMode);
    }
}
