/*
 * Checks whether a single named permission is granted to the given context, using ContextCompat.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};


    public static boolean hasPermission(Context context, String permission){
        // Returns true only for PERMISSION_GRANTED. Any other result counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

}
