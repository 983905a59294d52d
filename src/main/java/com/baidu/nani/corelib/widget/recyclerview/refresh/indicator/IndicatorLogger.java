/*
 * Logs through LogUtil at debug, info, warn and error, writing each message only when level is at
 * or below that call's threshold.
 */
package com.baidu.nani.corelib.widget.recyclerview.refresh.indicator;

import com.baidu.nani.corelib.util.LogUtil;

public class IndicatorLogger {
    /**
     * The thresholds are 0 for debug, 1 for info, 2 for warn and 4 for error; at 0 every call
     * logs.
     */
    private static int level = 0;

    public static void debugf(String tag, String msg, Object... args) {
        if (level <= 0) {
            // The message is formatted only when arguments are given, so a message with a literal
            // percent sign and no arguments is logged as it is.
            LogUtil.debug(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void info(String tag, String msg) {
        if (level <= 1) {
            LogUtil.info(tag, msg);
        }
    }

    public static void infof(String tag, String msg, Object... args) {
        if (level <= 1) {
            LogUtil.info(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (level <= 2) {
            LogUtil.warn(tag, msg);
        }
    }

    public static void warnf(String tag, String msg, Object... args) {
        if (level <= 2) {
            LogUtil.warn(tag, args.length > 0 ? String.format(msg, args) : msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= 4) {
            LogUtil.error(tag, msg);
        }
    }
}
