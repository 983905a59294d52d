package com.baidu.nani.community.stats;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;

/**
 * Tells the server that a club's video was played (c/c/video/naniPlayStat) and how many seconds
 * it was watched (c/c/video/naniPlayDura), as the club page does. After release nothing is sent.
 */
public class PlayStatsReporter {
    private VideoPlayStatModel statModel = new VideoPlayStatModel();
    private String clubId;

    public void bindClubId(String clubId) {
        this.clubId = clubId;
    }

    public void reportPlay(VideoItemData videoItem, boolean isPicture, String from, int position) {
        if (videoItem != null && statModel != null) {
            statModel.sendPlayStat(videoItem, -1, 1, position, 1);
        }
    }

    /**
     * A zero duration is never reported.
     */
    public void reportWatchDuration(VideoItemData videoItem, boolean isPicture, String from, int position,
                                    long duration) {
        if (videoItem != null && duration != 0 && statModel != null) {
            statModel.sendPlayDuration(videoItem, -1, 1, duration, position, 1);
        }
    }

    public void release() {
        statModel = null;
    }
}
