package com.baidu.nani.corelib.music;

import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;

/**
 * Reports how long a music was listened to: its id and address, the seconds played and how it was
 * played (1: downloaded first, 2: from the local copy).
 */
public class MusicPlayStatsModel {
    public void reportPlayDuration(String musicId, String resource, long seconds, int playType) {
        StatsReporter.report(new StatsEvent("music_play_duration").addParam("music_id", musicId)
                .addParam("resource", resource).addParam("duration", seconds).addIntParam("play_type", playType));
    }

    /**
     * Each report is sent at once, so nothing is held to let go of.
     */
    public void destroy() {
    }
}
