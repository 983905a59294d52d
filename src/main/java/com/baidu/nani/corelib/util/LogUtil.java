/*
 * Thin wrappers over android.util.Log. Every throwable overload ends in logException, which logs
 * at error level under "Nani" with the stack trace. One-argument message forms use that default
 * tag, and two-argument forms take the caller's tag. Messages pass through String.valueOf, so a
 * null one is logged as "null".
 */
package com.baidu.nani.corelib.util;

import android.util.Log;

/**
 * The app's log: messages and caught throwables go to logcat under one tag, or under the caller's.
 */
public class LogUtil {
    private static final String TAG = "Nani";

    public static void logException(Throwable t) {
        // A null throwable logs nothing.
        if (t != null) {
            // Passing t as the third argument makes logcat print its stack trace after the
            // toString message.
            Log.e(TAG, t.toString(), t);
        }
    }

    public static void printStackTrace(Throwable t) {
        logException(t);
    }

    public static void printException(Throwable t) {
        logException(t);
    }

    public static void logThrowable(Throwable t) {
        logException(t);
    }

    public static void logError(Throwable t) {
        logException(t);
    }

    public static void error(Throwable t) {
        logException(t);
    }

    public static void e(Throwable t) {
        logException(t);
    }

    public static void log(Throwable t) {
        logException(t);
    }

    /**
     * Both logMessage and log(String) write at info level, not debug.
     */
    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * The String overloads of logError and error log a plain error line without any stack trace.
     */
    public static void logError(String msg) {
        error(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    /**
     * log and info are the same: both use Log.i.
     */
    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Same as error(tag, msg), at error level.
     */
    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
