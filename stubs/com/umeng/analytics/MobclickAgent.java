/*
 * Stand-in for the Umeng analytics SDK's page tracking, a service that is not served here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
