package com.baidu.nani.corelib.stats;

import com.baidu.nani.corelib.util.LogUtil;

/**
 * Reports statistics events. The app names no collecting server, so each event is written to the
 * log under the "NaniStats" tag, one line an event with its parameters.
 */
public class StatsReporter {
    private static final String TAG = "NaniStats";

    public static void report(StatsEvent event) {
        if (event != null) {
            LogUtil.info(TAG, event.toString());
        }
    }

    public static void report(String key) {
        report(new StatsEvent(key));
    }

    public static void reportKey(String key) {
        report(key);
    }

    public static void send(StatsEvent event) {
        report(event);
    }

    /**
     * A caught exception, with where it was caught.
     */
    public static void reportException(Throwable t, String where) {
        report(new StatsEvent("exception").addParam("where", where).addParam("error", String.valueOf(t)));
    }
}
