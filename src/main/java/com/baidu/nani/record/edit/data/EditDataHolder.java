/*
 * Plain container for the state gathered during video editing: title, topic id, playlist, music,
 * video info, effects, filter, replication data, two volume levels, club data, and the record box
 * with a start and end index. It has no logic, and every field is public, so users read and write
 * the fields directly.
 */
package com.baidu.nani.record.edit.data;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.player.VideoPlayData;
import com.baidu.nani.record.replication.model.ReplicationData;

import java.util.ArrayList;

/**
 * 编辑流程中保存的数据
 */

public class EditDataHolder {

    public String title;
    public int topicId;
    public ArrayList<VideoPlayData> playList;
    public CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    public VideoInfo videoInfo;
    public VideoEffectData videoEffectData;
    public EffectItem<FilterValue> filterItem;
    public ReplicationData replicationData;
    public float originMusicVolume;
    public float underStoreVolume;
    public ClubData clubData;

    public VideoRecordBox videoRecordBox;
    public int startIndex;
    public int endIndex;
}
