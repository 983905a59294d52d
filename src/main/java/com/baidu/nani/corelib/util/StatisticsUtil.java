package com.baidu.nani.corelib.util;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;

/**
 * Reports that a video was shown in a list: which video, which list (obj_source) and where in it
 * (obj_locate, counted from 1).
 */
public class StatisticsUtil {

    public static void reportShow(VideoItemData video, String source, int position) {
        if (video != null) {
            StatsReporter.report(new StatsEvent("video_show")
                    .addParam("tid", video.thread_id)
                    .addParam("obj_source", source)
                    .addParam("obj_locate", position + 1));
        }
    }
}
