/*
 * Reads recording launch arguments from an optional Bundle. Each getter checks for a null bundle
 * first and then falls back to a default value. Serializable values are returned only when they
 * have the expected type, and null otherwise. One exception, getClubActType, passes no default for
 * a missing key.
 */
package com.baidu.nani.record.local.data;

import android.os.Bundle;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.editvideo.data.ClubData;

/**
 * description: 录制相关参数抽取
 */
public class RecordArgs {
    private Bundle bundle;

    public RecordArgs(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * 启动来源
     */
    public int getPageFrom() {
        // Defaults to 1 both when there is no bundle and when the key is missing.
        return bundle != null ? bundle.getInt("page_from", 1) : 1;
    }

    /**
     * 话题名称
     */
    public String getTopic() {
        return bundle == null ? "" : bundle.getString("topic", "");
    }

    /**
     * 活动id
     */
    public String getActId() {
        return bundle == null ? "" : bundle.getString("video_record_act_id", "");
    }

    /**
     * 话题奖励标记
     */
    public String getTopicIsReward() {
        return bundle == null ? "" : bundle.getString("topic_is_reward", "");
    }

    /**
     * 录制视频的uuid
     */
    public String getRecordUuid() {
        return bundle == null ? "" : bundle.getString("record_uuid", "");
    }

    /**
     * 外部传入的音乐MusicInfo
     */
    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        // The instanceof check covers both a missing key and a value of another type, and returns
        // null in either case.
        return bundle == null
                || !(bundle.getSerializable("music_info") instanceof CloudMusicResult.MusicTagList.MusicInfo)
                ? null : (CloudMusicResult.MusicTagList.MusicInfo)
                bundle.getSerializable("music_info");
    }

    /**
     * 草稿箱id
     */
    public long getDraftDbId() {
        // Returns -1 when there is no draft id.
        return bundle != null ? bundle.getLong("draft_db_id", -1) : -1L;
    }

    /**
     * 录制类型
     */
    public int getRecordType() {
        return bundle != null ? bundle.getInt("video_record_type", 0) : 0;
    }

    /**
     * 录制60s视频的时长
     */
    public int get60sDuration() {
        // Returns 15000 both for a null bundle and for a missing key.
        return bundle == null ? 15000 : bundle.getInt("video_record_60s", 15000);
    }

    /**
     * 是否为视频类型
     */
    public boolean isVideoType() {
        // True only when type_video is 1002. The default of 1001 makes a missing key read as
        // false.
        return bundle != null
                && bundle.getInt("type_video", 1001) == 1002;
    }

    /**
     * 外部传入的VideoInfo
     */
    public VideoInfo getVideoInfo() {
        return bundle == null
                || !(bundle.getSerializable("video_info") instanceof VideoInfo)
                ? null : (VideoInfo) bundle.getSerializable("video_info");
    }


    /**
     * 俱乐部投稿信息
     */
    public ClubData getClubData() {
        return bundle == null
                || !(bundle.getSerializable("club_data") instanceof ClubData)
                ? null : (ClubData) bundle.getSerializable("club_data");
    }

    /**
     * 俱乐部内部任务类型
     */
    public String getClubActType() {
        // Bundle.getString without a default returns null for a missing key, while a null bundle
        // gives "".
        return bundle == null
                ? "" : bundle.getString("video_record_club_act_type");
    }
}
