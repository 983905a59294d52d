/*
 * Mutable set of public fields for one recording session. It holds draft, extra-data, club, topic
 * and follow-path values of the kinds RecordArgsParser returns, along with step-video, replication
 * and video size state. It has no logic and no defaults beyond Java zero values, so callers fill
 * and read the fields directly.
 */
package com.baidu.nani.record.record.data;

import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;

public class RecordSessionData {
    public int maxRecordDuration;
    public String topic;
    public VideoInfo videoInfo;
    public boolean isStepVideo;
    public boolean canSwitchRecordType;
    public boolean isReplication;
    public long videoDuration;
    public int pageFrom;
    public String videoPath;
    public String topicReward;
    public String actId;
    public int stepRecordType;
    public VideoRecordBox draft;
    public VideoExtraData recordExtra;
    public String followVideoPath;
    public String uuid;
    public int videoHeight;
    public int videoWidth;
    public ClubData clubData;
    public String clubActType;
}
