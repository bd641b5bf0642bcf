/*
 * Shows a short toast using the application context; the toast is built inside a task handed to
 * MainThreadHandler.post.
 */
package com.zenteza.game_hall.utils;

import android.widget.Toast;

import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.mxsdk.device.MainThreadHandler;

public class ToastUtil {

    public static void showToast(String message) {
        MainThreadHandler.post(() -> Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_SHORT).show());
    }

}
