/*
 * Resolves each value the editing flow needs from one of two sources: a saved draft parsed from
 * JSON in the bundle, or the bundle's own extras. The constructor reads the flow type and parses
 * the draft once. Every draft-aware getter then asks hasDraftData and, when it is true, reads only
 * from the draft, ignoring the bundle even when that part of the draft is missing. Each getter has
 * its own default for absent data: null, empty, -1, 0, 0.8 or a default filter. The getters at the
 * end read the bundle only, whatever the mode.
 */
package com.baidu.nani.record.edit.data;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.location.data.PositionInfo;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.edit.contract.EffectFactory;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.replication.model.ReplicationData;
import com.google.gson.Gson;

/**
 * 读取页面传递的数据，存在草稿时读取草稿数据
 */

public class EditDataReader {

    /**
     * The constructor calls getInt on this bundle, so a null argument throws a
     * NullPointerException during construction.
     */
    private Bundle bundle;
    private int dataType;  // 当前进入剪辑页面流程
    /**
     * Null when draft_info is absent or empty; malformed JSON makes Gson throw from the
     * constructor instead.
     */
    private VideoPostManagerData draftData;  // 草稿数据

    public EditDataReader(Bundle data) {
        bundle = data;
        dataType = bundle.getInt("data_type");
        String dataJson = bundle.getString("draft_info", "");
        if (!TextUtils.isEmpty(dataJson)) {
            draftData = new Gson().fromJson(dataJson, VideoPostManagerData.class);
        }
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Draft values are used only when the flow type is 2 and a draft was parsed; a draft passed
     * with any other type is ignored and the bundle is read instead.
     */
    public boolean hasDraftData() {
        return dataType == 2 && draftData != null;
    }

    public int getFromPage() {
        // The default of 1 survives only in draft mode without post data; in bundle mode getInt
        // yields 0 when page_from is missing.
        int origin = 1;
        if (hasDraftData()) {
            if (draftData.getVideoPostData() != null) {
                origin = draftData.getVideoPostData().getFromPage();
            }
        } else if (bundle != null) {
            origin = bundle.getInt("page_from");
        }
        return origin;
    }

    public VideoInfo getVideoInfo() {
        VideoInfo videoInfo = null;
        if (hasDraftData()) {
            if (draftData.getVideoPostData() != null) {
                videoInfo = draftData.getVideoPostData().getVideoInfo();
            }
        } else if (bundle != null && bundle.getSerializable("video_info") instanceof VideoInfo) {
            videoInfo = (VideoInfo) bundle.getSerializable("video_info");
        }

        return videoInfo;
    }

    public VideoRecordBox getVideoRecordBox() {
        VideoRecordBox result = null;
        if (hasDraftData()) {
            if (draftData.getVideoRecordBox() != null) {
                result = draftData.getVideoRecordBox();
            }
        } else if (bundle != null && bundle.getSerializable("record_video_box") instanceof VideoRecordBox) {
            result = (VideoRecordBox) bundle.getSerializable("record_video_box");
        }

        return result;
    }

    public VideoExtraData getVideoExtraData() {
        VideoExtraData extraData = null;
        if (hasDraftData()) {
            if (draftData.getVideoExtraData() != null) {
                extraData = draftData.getVideoExtraData();
            }
        } else if (bundle != null && bundle.getSerializable("video_record_extra") instanceof VideoExtraData) {
            extraData = (VideoExtraData) bundle.getSerializable("video_record_extra");
        }

        return extraData;
    }

    public ReplicationData getReplicationData() {
        ReplicationData replicationData = null;
        if (hasDraftData()) {
            if (draftData.getReplicationData() != null) {
                replicationData = draftData.getReplicationData();
            }
        } else if (bundle != null && bundle.getSerializable("replication") instanceof ReplicationData) {
            replicationData = (ReplicationData) bundle.getSerializable("replication");
        }

        return replicationData;
    }

    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        CloudMusicResult.MusicTagList.MusicInfo music = null;
        if (hasDraftData()) {
            if (draftData.getVideoMuxerData() != null) {
                music = draftData.getVideoMuxerData().getMusicInfo();
            }
        } else if (bundle != null && bundle.getSerializable("music_info") instanceof CloudMusicResult.MusicTagList.MusicInfo) {
            music = (CloudMusicResult.MusicTagList.MusicInfo) bundle.getSerializable("music_info");
        }

        return music;
    }

    public String getTitle() {
        // Outside draft mode the title is always empty because the bundle is not consulted; in
        // draft mode the draft's title is returned as stored.
        String title = "";
        if (hasDraftData()) {
            if (draftData.getVideoPostData() == null) {
                return "";
            }
            title = draftData.getVideoPostData().getTitle();
        }

        return title;
    }

    public String getTopic() {
        String topic = "";
        if (hasDraftData()) {
            if (draftData.getVideoPostData() == null) {
                return "";
            }
            topic = draftData.getVideoPostData().getTopic();
        } else if (bundle != null) {
            topic = bundle.getString("topic", "");
        }

        return topic;
    }

    public int getTopicId() {
        int id = -1;
        if (hasDraftData()) {
            if (draftData.getVideoPostData() != null) {
                id = draftData.getVideoPostData().getTopicId();
            }
        } else if (bundle != null) {
            // The bundle holds this id as a string; a value that does not parse falls back to the
            // -1 passed as the default.
            id = ParseUtils.parseIntOrDefault(bundle.getString("video_record_act_id"), -1);
        }

        return id;
    }

    public String getIsReward() {
        String isReward = "0";
        if (hasDraftData()) {
            if (draftData.getVideoPostData() == null) {
                return "0";
            }
            isReward = draftData.getVideoPostData().getIsReward();
        } else if (bundle != null) {
            // Unlike the draft branch, this can return null when topic_is_reward is absent,
            // because getString without a default returns null for a missing key.
            isReward = bundle.getString("topic_is_reward");
        }

        return isReward;
    }

    public long getDraftDbId() {
        long id = -1;
        if (hasDraftData()) {
            id = draftData.mDBId;
        } else if (bundle != null && bundle.containsKey("draft_db_id")) {
            id = bundle.getLong("draft_db_id");
        }

        return id;
    }

    public VideoEffectData getVideoEffectData() {
        VideoEffectData effectData = null;
        if (hasDraftData()) {
            if (draftData.getVideoMuxerData() != null) {
                effectData = draftData.getVideoMuxerData().getVideoEffectData();
            }
        } else if (bundle != null && bundle.getSerializable("video_effect_data") instanceof VideoEffectData) {
            effectData = (VideoEffectData) bundle.getSerializable("video_effect_data");
        }

        return effectData;
    }

    public ClubData getClubData() {
        ClubData clubData = null;
        if (hasDraftData()) {
            if (draftData.getVideoPostData() != null) {
                clubData = draftData.getVideoPostData().getClubData();
            }
        } else if (bundle != null && bundle.getSerializable("club_data") instanceof ClubData) {
            clubData = (ClubData) bundle.getSerializable("club_data");
        }

        return clubData;
    }

    /**
     * A draft filter is kept only if it has a value, a non-empty name, and that name is a key of
     * the FaceunityFilters map. A draft that fails any check, and every non-draft flow, gets a new
     * default filter from EffectFactory.
     */
    public EffectItem<FilterValue> getFilterItem() {
        if (hasDraftData()) {
            if (draftData.getVideoMuxerData() != null) {
                VideoMuxerData videoMuxerData = draftData.getVideoMuxerData();
                if (videoMuxerData.getFilterValue() != null && videoMuxerData.getFilterValue().getValue() != null && !TextUtils.isEmpty(videoMuxerData.getFilterValue().getName())) {
                    String filterKey = videoMuxerData.getFilterValue().getName();
                    if (FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsKey(filterKey)) {
                        return draftData.getVideoMuxerData() == null ? null : draftData.getVideoMuxerData().getFilterValue();
                    }
                }
            }
        }

        return EffectFactory.createDefaultFilter();
    }

    public float getOriginMusicVolume() {
        if (hasDraftData()) {
            if (draftData.getVideoMuxerData() != null) {
                return draftData.getVideoMuxerData().getOriginMusicVolume();
            }
        }

        // Both volume getters share this 0.8 default when there is no draft or no muxer data;
        // otherwise the draft's stored value is returned unchanged.
        return 0.8F;
    }

    public float getUnderStoreVolume() {
        if (hasDraftData()) {
            if (draftData.getVideoMuxerData() != null) {
                return draftData.getVideoMuxerData().getUnderStoreVolume();
            }
        }

        return 0.8F;
    }

    public boolean isPrivateVideo() {
        if (hasDraftData()) {
            if (draftData.getVideoPostData() != null) {
                return draftData.getVideoPostData().getIsPrivateVideo();
            }
        }

        return false;
    }

    public String getVersionName() {
        if (hasDraftData()) {
            // Null outside draft mode; in draft mode the draft's own field is returned as is,
            // which may also be null.
            return draftData.mVersionName;
        }

        return null;
    }

    public VideoMuxerData getVideoMuxerData() {
        if (hasDraftData()) {
            return draftData.getVideoMuxerData();
        }

        return null;
    }

    /**
     * Reads the int key topic_id, which differs from the string key that getTopicId parses, and
     * always reads from the bundle, even in draft mode.
     */
    public int getBundleTopicId() {
        if (bundle != null) {
            return bundle.getInt("topic_id", -1);
        }

        return -1;
    }

    public int isFirst() {
        if (bundle != null) {
            // Returns 0 when is_first is absent.
            return bundle.getInt("is_first",0);
        }

        return 0;
    }

    public String getRewardFlag() {
        return bundle == null ? null: bundle.getString("is_reward");
    }

    public PositionInfo getSelectLocation() {
        return bundle != null && bundle.getSerializable("select_location") instanceof PositionInfo ?
                (PositionInfo) bundle.getSerializable("select_location"): null;
    }

    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfoData() {
        return bundle != null && bundle.getSerializable("music_info_data") instanceof CloudMusicResult.MusicTagList.MusicInfo ?
                (CloudMusicResult.MusicTagList.MusicInfo) bundle.getSerializable("music_info_data"): null;
    }

    public boolean isClipMusic() {
        // The flag is stored as a Serializable, so the result is true only when is_clip_music
        // holds a Boolean true; an absent key or another type gives false.
        return bundle != null && bundle.getSerializable("is_clip_music") instanceof Boolean &&
                (Boolean) bundle.getSerializable("is_clip_music");
    }

    public String getClubActType() {
        // Empty only when the bundle is null; a missing key yields null from getString.
        return bundle == null ? "" : bundle.getString("video_record_club_act_type");
    }
}
