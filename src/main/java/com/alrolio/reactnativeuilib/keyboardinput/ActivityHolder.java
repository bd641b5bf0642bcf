package com.alrolio.reactnativeuilib.keyboardinput;

import android.app.Activity;

import com.zenteza.game_hall.mxsdk.AppManager;

public class ActivityHolder {
    /**
     * The newest started screen; null when none is started.
     */
    public static Activity getCurrentActivity() {
        return AppManager.getInstance().topActivity();
    }
}
