/*
 * Thin static wrapper over one private SharedPreferences file named by prefName, looked up again
 * from the given Context on every call. Writes use commit, so they finish before returning, and
 * putString reports whether the value was stored.
 */
package com.zenteza.game_hall.mxsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Public and non-final, so assigning a new name sends all later reads and writes to a
     * different preferences file.
     */
    public static String prefName = "ANCROID_UTIL_CODE";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private PrefsUtil() {

    }

    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    /**
     * Returns defaultValue when the key is absent; getString passes null as that default.
     */
    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(key, defaultValue);
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.edit().putString(key, value).commit();
    }


    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).commit();
    }

}
