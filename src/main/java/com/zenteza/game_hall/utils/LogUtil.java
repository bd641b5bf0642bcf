package com.zenteza.game_hall.utils;

import android.util.Log;

public class LogUtil {
    public static void logError(String tag, String message) {
        // Logs only when e.a.a.b.c_2.e returns true for the message.
        if (e.a.a.b.c_2.e(message)) {
            Log.e(tag, message);
        }
    }

}
