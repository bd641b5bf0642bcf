/*
 * Queues log text in memory and appends it to files kept per type and per day, using one
 * background thread. writeLog builds the target path and enqueues an entry. The writer thread,
 * started by the singleton's constructor, takes entries in order and appends each one through
 * DirectoryCleaner, sleeping two seconds whenever the queue is empty.
 */
package com.zenteza.game_hall.utils;

import android.Manifest;

import com.zenteza.game_hall.MainApplication;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;
import com.yanzhenjie.permission.AndPermission;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileLogger {
    private static FileLogger instance;
    private final ConcurrentLinkedQueue<LogEntry> pendingLogs;
    private final Object lock;

    private String logDir;

    private FileLogger() {
        pendingLogs = new ConcurrentLinkedQueue<>();
        lock = new Object();
        // The root is read once, at construction, so later changes to AppUtil's root are not seen.
        logDir = AppUtil.getRootDir();
        LogWriterTask writerTask = new LogWriterTask();
        new Thread(writerTask, "FileLoggerTask").start();
    }

    private String currentDateTag() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        return sdf.format(new Date());
    }

    /**
     * Synchronized so that only one instance, and therefore one writer thread, is ever created.
     */
    public static synchronized FileLogger getInstance() {
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * Dropped with an error log when storage write permission is missing. Also dropped when
     * content is null or empty. Each kept entry gets two trailing newlines.
     */
    public void writeLog(String type, String content) {
        if (!AndPermission.hasPermissions(MainApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.logError("", "no write permission");
            return;
        }

        if (StringUtils.isEmpty(content)) {
            return;
        }
        String text = String.format("%s\n\n", content);
        synchronized (lock) {
            // For type "net" the path is <root>/log/net-yyMMdd.log. The date is taken when the
            // entry is queued, so an entry queued just before midnight goes to the earlier day's
            // file.
            String filePath = String.format("%s/log/%s-%s.log", logDir, type, currentDateTag());
            LogEntry entry = new LogEntry(filePath, text);
            pendingLogs.add(entry);
            try {
                lock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class LogEntry {
        String filePath;
        String content;

        public LogEntry(String filePath, String content) {
            this.filePath = filePath;
            this.content = content;
        }
    }

    private class LogWriterTask implements Runnable {
        @Override
        public void run() {
            while (true) {
                if (pendingLogs.size() == 0) {
                    try {
                        Thread.sleep(2000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Only this thread polls, so the entry is non-null after a non-zero size
                    // check. A failed write drops the entry silently.
                    LogEntry entry = pendingLogs.poll();
                    DirectoryCleaner.writeFileAtPath(entry.filePath, entry.content, true);
                }
            }
        }
    }
}
