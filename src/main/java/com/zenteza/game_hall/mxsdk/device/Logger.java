/*
 * Static logger. i and e each first call logWithTrace, which fills the shared tag, prefix and
 * message fields, and then pass those fields to Logcat. The methods are synchronized on the class,
 * so one call's build-and-emit sequence cannot interleave with another's.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.util.Log;

import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

/**
 * 日志
 */
public class Logger {
    /**
     * Set from the first logging source's file name and kept after that, so every later log uses
     * the same tag.
     */
    private static String logTag = "";
    private static String logPrefix = "";
    private static String logMessage = "";

    private static StackTraceElement[] stackTraceCache;//堆栈
    private static String callTrace = "";//调用链

    /**
     * A threshold: i returns early when this is above DEBUG, and e returns early when it is above
     * ERROR. With VERBOSE both always log.
     */
    private static int logLevel = Log.VERBOSE;
    /**
     * When true, the message is logged exactly as given, with no source prefix and no call trace.
     */
    private static boolean simpleLog = true;

    //日志文件路径
    private static String logFilePath = AppUtil.getCacheDirPath() + "/app.log";

    /**
     * Logs at debug priority through Log.d. With no depth argument, the depth is 0.
     */
    public static synchronized void i(String message, int... deeply) {
        if (logLevel > Log.DEBUG) {
            return;
        }
        logWithTrace(message, ((deeply.length > 0) ? deeply[0] : 0));
        writeLogFile("[" + logTag + "]" + "\t\t" + logPrefix + logMessage);
        Log.d(logTag, logPrefix + logMessage);
    }

    public static synchronized void e(String message, int... deeply) {
        if (logLevel > Log.ERROR) {
            return;
        }
        logWithTrace(message, (deeply.length > 0) ? deeply[0] : 0);
        writeLogFile("[" + logTag + "]" + "\t\t" + logPrefix + logMessage);
        Log.e(logTag, logPrefix + logMessage);
    }

    public static synchronized void logWithTrace(String message, int... arg) {
        int callTraceDeeply = 10;

        if (arg.length > 0) {
            callTraceDeeply = arg[0];
        }
        stackTraceCache = Thread.currentThread().getStackTrace();
        // Frame 4 of the captured stack is treated as the log source, both for the tag and for the
        // detailed prefix.
        String srcFileName = stackTraceCache[4].getFileName();
        int dotPos = srcFileName.lastIndexOf(".");
        if (StringUtils.isEmpty(logTag)) {
            // Strips the extension, so "Foo.java" becomes the tag "Foo".
            logTag = (dotPos < 0) ? srcFileName : srcFileName.substring(0, dotPos);
        }
        if (!simpleLog && callTraceDeeply > 0) {
            StringBuilder callTraceSb = new StringBuilder();
            callTraceSb.append("callTraceStack:[");

            // Appends up to callTraceDeeply frames starting at index 4 and stops at the end of the
            // array. A depth of 3 covers frames 4, 5 and 6.
            for (int idx = 4; idx < (4 + callTraceDeeply); ++idx) {
                if (idx >= stackTraceCache.length) {
                    break;
                }
                callTraceSb.append(stackTraceCache[idx].getFileName() + ":" + stackTraceCache[idx].getLineNumber() + ":" + stackTraceCache[idx].getMethodName() + "()" + "<--");
            }
            callTraceSb.append("]");
            callTrace = callTraceSb.toString();
        }
        if (simpleLog) {
            logPrefix = "";
            logMessage = message;
        } else {
            // Produces a prefix such as "[Foo.java:42:run()]---", and the message is wrapped as
            // "msg:[...]".
            logPrefix = "[" + srcFileName + ":" + stackTraceCache[4].getLineNumber() + ":" + stackTraceCache[4].getMethodName() + "()" + "]" + "---";
            logMessage = "msg:" + "[" + message + "]";
            if (callTraceDeeply > 0) {
                logMessage += callTrace;
            }
        }

    }

    private static void writeLogFile(String text) {

    }
}
