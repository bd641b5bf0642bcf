package com.alrolio.reactnativeuilib.keyboardinput;

import android.app.Activity;

import com.zenteza.game_hall.mxsdk.AppManager;

public class a {
    /**
     * The newest started screen; null when none is started.
     */
    public static Activity c() {
        return AppManager.getInstance().topActivity();
    }
}
