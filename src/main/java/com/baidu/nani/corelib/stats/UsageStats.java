package com.baidu.nani.corelib.stats;

import com.baidu.nani.corelib.request.ResultCallback;

/**
 * How long the app was used in one session (seconds), reported as a statistics event.
 */
public class UsageStats {
    private int useDuration;

    public void setUseDuration(int useDuration) {
        this.useDuration = useDuration;
    }

    public void send(ResultCallback<StatsEvent> callback) {
        StatsEvent event = new StatsEvent("use_duration").addParam("duration", useDuration);
        StatsReporter.report(event);
        if (callback != null) {
            callback.onSuccess(event);
        }
    }
}
