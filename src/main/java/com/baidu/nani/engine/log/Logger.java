/*
 * Static helpers that write player messages to logcat under one tag at debug, info, error and
 * warning level. String.valueOf turns a null message into the text "null". logError and
 * logException also pass the throwable so its trace is logged; printStackTrace logs only the trace
 * text.
 */
package com.baidu.nani.engine.log;

import android.util.Log;

/**
 * Log output of the player engine, under one tag.
 */
public class Logger {
    private static final String TAG = "NaniPlayer";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }
}
