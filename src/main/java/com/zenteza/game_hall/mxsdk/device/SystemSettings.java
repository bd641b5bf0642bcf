/*
 * Thin wrappers over Settings.System that read or write string values by key through the context's
 * ContentResolver. Callers check canWriteSettings before using them.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemSettings {
    public static boolean canWriteSettings(Context applicationContext) {

        // Below API level M this returns false, so DeviceInfo skips the settings store entirely on
        // older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(applicationContext)) {
                return true;
            }

        }

        return false;
    }

    public static String getSystemSetting(Context applicationContext, String key) {
        return Settings.System.getString(applicationContext.getContentResolver(), key);
    }

    public static boolean putSystemSetting(Context applicationContext, String key, String value) {
        // Returns putString's own result, and a false value is not otherwise reported.
        return Settings.System.putString(applicationContext.getContentResolver(), key, value);
    }
}
