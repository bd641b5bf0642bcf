/*
 * Keeps one lazily made instance for the process. Through init, it registers a DownloadReceiver on
 * the application for DownloadManager's completion and notification-click broadcasts.
 */
package com.zenteza.game_hall;

import android.app.Application;
import android.app.DownloadManager;
import android.content.IntentFilter;

import com.zenteza.game_hall.mxsdk.waterbottle.component.download.DownloadReceiver;

/**
 * Process-wide singleton for the last start-up steps of MainApplication.
 */
public class AppInitializer {
    private static AppInitializer instance;

    public static AppInitializer getInstance() {
        // The outer check skips the lock once the instance exists. The inner one, under the class
        // lock, stops two threads that both saw null from each making an instance.
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the download receiver for DownloadManager's completion and notification clicks.
     */
    public void init(Application application) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        application.registerReceiver(new DownloadReceiver(), filter);
    }
}
