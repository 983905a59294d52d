/*
 * Public-field holder passed to View2.onParamsReady. It carries the values that RecordArgs reads,
 * plus autoStart and selectedVideo, which have no getter there. Nothing here fills or checks the
 * fields.
 */
package com.baidu.nani.record.local.data;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.editvideo.data.ClubData;

/**
 * description: 录制相关的参数
 */
public class RecordParams {
    public int pageFrom;
    public String topic;
    public String actId;
    public String topicIsReward;
    public String recordUuid;
    public CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    public long draftDbId;
    public int recordType;
    public int duration60s;
    public boolean autoStart;
    public VideoInfo videoInfo;
    public ClubData clubData;

    public LocalVideoInfo selectedVideo;
    public String clubActType;
}
