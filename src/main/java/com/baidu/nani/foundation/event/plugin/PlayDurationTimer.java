/*
 * Sums the wall-clock time from each onPlayerStarted until the next first frame, stop or seek
 * completion. takeElapsedMillis hands back the total and clears it.
 */
package com.baidu.nani.foundation.event.plugin;

import com.baidu.nani.foundation.event.PlayerEventAdapter;

/**
 * @Description 播放耗时计算器
 */
public class PlayDurationTimer extends PlayerEventAdapter {
    private long totalMillis = 0;
    private long startMillis = 0;


    @Override
    public void onPlayerStarted(int playerType) {
        // A second start with no closing event in between adds the open span before restarting.
        // For example, starts at 1000 and 1300 followed by a first frame at 1500 add up to 500 ms.
        if (startMillis != 0) {
            totalMillis += System.currentTimeMillis() - startMillis;
        }
        startMillis = System.currentTimeMillis();
    }

    @Override
    public void onStop() {
        if (startMillis > 0) {
            totalMillis += System.currentTimeMillis() - startMillis;
            startMillis = 0;
        }
    }

    @Override
    public void onFirstFrame() {
        if (startMillis > 0) {
            totalMillis += System.currentTimeMillis() - startMillis;
            startMillis = 0;
        }
    }

    @Override
    public void onSeekComplete() {
        if (startMillis > 0) {
            totalMillis += System.currentTimeMillis() - startMillis;
            startMillis = 0;
        }
    }


    /**
     * A span that is still open is closed at the time of the call, so calling mid-span counts the
     * time up to now.
     */
    public long takeElapsedMillis() {
        if (startMillis > 0) {
            totalMillis += System.currentTimeMillis() - startMillis;
            startMillis = 0;
        }
        long elapsedMillis = totalMillis;
        totalMillis = 0;
        return elapsedMillis;
    }
}
