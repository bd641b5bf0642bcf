package com.alrolio.reactnativeuilib.keyboardinput.h;

import com.facebook.react.uimanager.UIManagerModule;
import com.alrolio.reactnativeuilib.keyboardinput.e_2;

public class b_2 {
    private static final Runnable a = new Runnable() {
        @Override
        public void run() {
            e_2.a().getNativeModule(UIManagerModule.class).onBatchComplete();
        }
    };

    /**
     * Runs the task on the UI queue thread, then queues UIManagerModule.onBatchComplete on the
     * native modules queue thread, always after the task has returned.
     */
    public static void b(final Runnable task) {
        c(new Runnable() {
            @Override
            public void run() {
                task.run();
                e_2.a().runOnNativeModulesQueueThread(b_2.a);
            }
        });
    }

    public static void c(Runnable runnable) {
        e_2.a().runOnUiQueueThread(runnable);
    }
}
