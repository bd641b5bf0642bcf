/*
 * Runs Runnables on the main thread by posting them to a Handler bound to the main Looper.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public static Handler getMainHandler() {
        // Builds a new Handler on each call, so no handler state is shared between posts.
        return new Handler(Looper.getMainLooper());
    }

    private static void postDelayed(Runnable runnable, long delayMs) {
        MainThreadHandler.getMainHandler().postDelayed(runnable, delayMs);
    }

    public static void post(Runnable runnable) {
        // A zero delay still queues the Runnable, even when called on the main thread.
        MainThreadHandler.postDelayed(runnable, 0);
    }
}
