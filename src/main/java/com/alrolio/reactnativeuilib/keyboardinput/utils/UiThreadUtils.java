/*
 * Posts work to the main looper through the newest React context, and can then tell that context's
 * UIManager module the batch is done. The context is looked up when each step runs, so one must
 * exist by then.
 */
package com.alrolio.reactnativeuilib.keyboardinput.utils;

import com.facebook.react.uimanager.UIManagerModule;
import com.alrolio.reactnativeuilib.keyboardinput.ReactContextHolder;

public class UiThreadUtils {
    private static final Runnable ON_BATCH_COMPLETE = new Runnable() {
        @Override
        public void run() {
            ReactContextHolder.getContext().getNativeModule(UIManagerModule.class).onBatchComplete();
        }
    };

    public static void runOnUiThreadAndCompleteBatch(final Runnable task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                task.run();
                // Queued only after the task has run, so the notice follows its view changes.
                ReactContextHolder.getContext().runOnNativeModulesQueueThread(UiThreadUtils.ON_BATCH_COMPLETE);
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        ReactContextHolder.getContext().runOnUiQueueThread(runnable);
    }
}
