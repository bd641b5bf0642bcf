/*
 * Stand-in for the JPush push SDK's message receiver: no push messages arrive here, so it only logs.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("JPush", "received " + intent.getAction());
    }
}
