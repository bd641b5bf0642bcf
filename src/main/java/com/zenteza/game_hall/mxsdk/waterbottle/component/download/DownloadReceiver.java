/*
 * Handles DownloadManager broadcasts. On completion it finds the matching task, copies the
 * downloaded file from the shared download directory into the task's cache directory, and tears
 * the task down through DownloadTaskManager. It then reports the cache path to the task's
 * listener. A click on the download notification opens the system downloads screen.
 */
package com.zenteza.game_hall.mxsdk.waterbottle.component.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenteza.game_hall.mxsdk.net.util.FileHelper;
import com.zenteza.game_hall.mxsdk.net.download.DownloadCallback;
import com.zenteza.game_hall.mxsdk.net.download.DownloadRequest;
import com.zenteza.game_hall.mxsdk.device.AppUtil;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // Defaults to -1 when the extra is absent; findTask returns null for negative ids, so
            // such broadcasts do nothing.
            long downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadRequest task = DownloadTaskManager.getInstance().findTask(downloadId);
            if (task != null) {
                Log.d("---=== native", "download complete id:" + downloadId);
                // The cache directory is created first so that the copy target's parent directory
                // exists.
                if (!FileHelper.exists(task.getCacheDir())) {
                    new File(task.getCacheDir()).mkdirs();
                }
                String downloadedApkPath = AppUtil.getDownloadDir() + File.separator + task.getFileName();
                String cacheApkPath = task.getCacheDir() + File.separator + task.getFileName();
                FileHelper.copy(downloadedApkPath, cacheApkPath);
                // Removal runs before the listener: it unregisters the receiver stored under the
                // task's key, drops the task, and may shut down the manager's executor.
                DownloadTaskManager.getInstance().removeDownloadById(downloadId);
                DownloadTaskManager.getInstance().sendCompletionMessage(downloadId);
                DownloadCallback callback = task.getListener();
                if (callback != null) {
                    callback.onSuccess(cacheApkPath);
                }
            }
        } else if (intent.getAction().equals(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
            Intent completeIntent = new Intent(android.app.DownloadManager.ACTION_VIEW_DOWNLOADS);
            // A BroadcastReceiver context is not an Activity, so a new-task flag is needed to
            // start the screen.
            completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(completeIntent);
        }
    }
}
