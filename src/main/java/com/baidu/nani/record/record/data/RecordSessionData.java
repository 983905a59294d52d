package com.baidu.nani.record.record.data;

import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;

/**
 * Plain mutable holder with Java defaults only: numbers are 0, flags false and references null
 * until assigned.
 */
public class RecordSessionData {
    public int sessionIndex;
    public String sessionId;
    public VideoInfo videoInfo;
    public boolean isPaused;
    public boolean isFlashOn;
    public boolean isFront;
    public long duration;
    public int type;
    public String path;
    public String topic;
    public String actId;
    public int activityType;
    public VideoRecordBox videoBox;
    public VideoExtraData extraData;
    public String followPath;
    public String joinTid;
    public int maxDuration;
    public int minDuration;
    public ClubData clubData;
    public String clubActType;
}
