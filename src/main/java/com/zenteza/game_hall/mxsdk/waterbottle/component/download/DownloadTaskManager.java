/*
 * Tracks DownloadManager downloads for the whole process through a lazily created singleton. Tasks
 * and their broadcast receivers are kept in two concurrent maps under the same string key.
 * removeDownload clears both entries for a key and shuts down the executor once no task remains.
 * Tasks are found by scanning for a download id, and status updates arrive as JSON messages at the
 * handler, which forwards failures and progress to each task's listener on the main thread.
 */
package com.zenteza.game_hall.mxsdk.waterbottle.component.download;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zenteza.game_hall.mxsdk.net.download.DownloadRequest;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.MainThreadHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

public class DownloadTaskManager {
    // volatile单例
    private static volatile DownloadTaskManager instance;

    private DownloadManager downloadManager;

    /**
     * Keyed by a version-code string; findTask scans the values, so each lookup by download id is
     * one pass over all tasks.
     */
    private Map<String, DownloadRequest> tasks;

    /** 存储已注册的广播接收者（注册后必须注销） **/
    private Map<String, DownloadReceiver> receivers;

    private ScheduledExecutorService executor;

    private DownloadTaskManager() {

    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                    // init runs inside the lock, so only the first caller builds the maps, and
                    // AppContext must already hold the Application.
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void unregisterReceiver(String versionCode) {
        DownloadReceiver receiver = receivers.get(versionCode);
        if (receiver != null) {
            // If unregisterReceiver throws, the map entry stays, because the remove call comes
            // after it.
            AppContext.getInstance().getApplication().unregisterReceiver(receiver);
            receivers.remove(versionCode);
        }
    }

    /**
     * 没有任务时释放线程池
     */
    protected void releaseExecutor() {
        // Shuts down only when no task remains; the field is then nulled, so a later user must
        // create a new executor.
        if (tasks.isEmpty() && executor != null && !executor.isShutdown() && !executor.isTerminated()) {
            executor.shutdown();
            executor = null;
        }
    }

    public DownloadRequest findTask(long downloadId) {
        // A negative id, or a map that is empty or not initialised, returns null without scanning.
        if (downloadId < 0 || tasks == null || tasks.isEmpty()) {
            return null;
        }
        for (Map.Entry<String, DownloadRequest> item : tasks.entrySet()) {
            DownloadRequest task = item.getValue();
            // The id is compared with each task's getContentLength() value, and the first match in
            // map iteration order wins.
            if (task != null && downloadId == task.getContentLength()) {
                return task;
            }
        }
        return null;
    }

    public void init() {
        downloadManager = (DownloadManager) AppContext.getInstance().getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        tasks = new ConcurrentHashMap<>();
        receivers = new ConcurrentHashMap<>();
    }

    public void removeTask(String versionCode) {
        if (tasks != null) {
            tasks.remove(versionCode);
        }
    }

    public void sendCompletionMessage(long downloadId) {
        Log.d("---=== native", "send the download end message." + downloadId);
        JSONObject msgBody = new JSONObject();
        msgBody.put("id", downloadId);
        // The progress fields are set to 100 with status STATUS_SUCCESSFUL. The handler acts only
        // on failed and running statuses, so this message is logged there and triggers no listener
        // call.
        msgBody.put("num", 100);
        msgBody.put("currBytes", 100);
        msgBody.put("totalBytes", 100);
        msgBody.put("status", DownloadManager.STATUS_SUCCESSFUL);
        handler.sendMessage(handler.obtainMessage(1, msgBody));
    }


    public void removeDownloadById(long downloadId) {
        DownloadRequest task = findTask(downloadId);
        if (task != null && task.getUri() != null) {
            // The task's Uri string is used as the key, so entries are removed only if they were
            // stored under that same string.
            removeDownload(task.getUri().toString());
        }
    }

    public void removeDownload(String versionCode) {
        // The receiver is unregistered and the task dropped before releaseExecutor checks whether
        // the map is empty.
        unregisterReceiver(versionCode);
        removeTask(versionCode);
        releaseExecutor();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first creates the singleton,
     * so that thread must have a Looper, normally the main thread.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Only message code 1 carries download status.
                if (msg.what != 1) {
                    return;
                }
                if (msg.obj != null && msg.obj instanceof JSONObject) {
                    JSONObject data = (JSONObject) msg.obj;
                    Log.d("---=== native", "download msg:" + msg.what + "  :" + data.toJSONString());
                    long downloadId = data.getLongValue("id");
                    final DownloadRequest task = findTask(downloadId);
                    if (task == null || task.getListener() == null) {
                        return;
                    }
                    // A failure posts the listener call to the main thread and then removes the
                    // task; the posted callback may run after the removal but still holds the
                    // task.
                    if (data.getIntValue("status") == DownloadManager.STATUS_FAILED) {
                        MainThreadHandler.post(() -> task.getListener().onFailure(new Throwable("failure:" + task.getUri().toString())));
                        removeDownloadById(task.getContentLength());
                    } else if (data.getIntValue("status") == DownloadManager.STATUS_RUNNING) {
                        // Progress reads num, curr and total as floats; fastjson's getFloatValue
                        // yields 0 for a missing key.
                        MainThreadHandler.post(() -> task.getListener().onProgress(data.getFloatValue("num"), data.getFloatValue("curr"), data.getFloatValue("total")));
                    }
                }
            } catch (Exception e) {
                Log.e("---=== native", "handleMessage error.", e);
            }
        }
    };
}
