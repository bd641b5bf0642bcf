package com.zenteza.game_hall.utils;

import android.util.Log;

import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

public class LogUtil {
    public static void logError(String tag, String message) {
        // Logs only when the message is not null or empty.
        if (StringUtils.isNotEmpty(message)) {
            Log.e(tag, message);
        }
    }

}
