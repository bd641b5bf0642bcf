package com.zenteza.game_hall.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.util.UUID;

public class DeviceIdUtil {

    /**
     * With READ_PHONE_STATE: the IMEI, where the system gives it, followed by "-", then the
     * Android ID, each part appended only when it is not null or empty. The result can be "".
     * Without the permission: two random UUIDs joined, so each call returns a different value.
     */
    public static synchronized String getDeviceId() {
        Context context = MainApplication.getInstance().getApplicationContext();
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            StringBuffer deviceId = new StringBuffer();
            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(
                    Context.TELEPHONY_SERVICE);
            String imei = null;
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException ignored) {
                // Android 10 and later keep the IMEI from ordinary apps even with the permission.
            }
            if (StringUtils.isNotEmpty(imei)) {
                deviceId.append(imei);
                deviceId.append("-");
            }
            // Android ID
            String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isNotEmpty(androidId)) {
                deviceId.append(androidId);
            }
            return deviceId.toString();
        } else {
            String str1 = UUID.randomUUID().toString();
            String str2 = UUID.randomUUID().toString();
            return str1 + str2;
        }
    }
}
