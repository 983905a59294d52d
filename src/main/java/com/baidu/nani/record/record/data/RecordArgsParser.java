/*
 * Reads recording setup from a Bundle. A saved VideoRecordBox draft comes first, then
 * VideoExtraData, then plain Bundle keys, and some values come from a lookup by URL-decoded id in
 * the feature switch's SpringItemData. The constructor reads the box and the extra data once, and
 * most getters branch on these cached fields. Other getters, such as getClubData, read the Bundle
 * on every call. A null Bundle yields defaults instead of failing. Some getters build on others:
 * isVideoRecordType uses getPageFrom and isSpecialVideoType, and getFollowRecordDuration resolves
 * the follow path first.
 */
package com.baidu.nani.record.record.data;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.SpringItemData;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;
import com.baidu.nani.record.editvideo.data.ClubData;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;

import java.util.Iterator;
import java.util.UUID;

/**
 * desc   : 解析Bundle传递过来的参数
 */

public class RecordArgsParser {
    /**
     * May be null; getters check it before reading keys.
     */
    private Bundle args;
    private VideoRecordBox videoBox;
    private VideoExtraData extraData;

    /**
     * Both cached lookups run here, so a null bundle leaves the box and the extra data null, and
     * getters fall back to their defaults.
     */
    public RecordArgsParser(Bundle bundle) {
        this.args = bundle;
        videoBox = getVideoRecordBox();
        extraData = getVideoExtraData();
    }

    public VideoRecordBox getVideoRecordBox() {
        // Returns null unless the stored value is a VideoRecordBox. A missing key also gives null,
        // since null fails the instanceof check.
        return args == null || !(args.getSerializable("record_video_box") instanceof VideoRecordBox) ? null : (VideoRecordBox) args.getSerializable("record_video_box");
    }

    public VideoExtraData getVideoExtraData() {
        return args == null || !(args.getSerializable("video_record_extra") instanceof VideoExtraData) ? null : (VideoExtraData) args.getSerializable("video_record_extra");
    }

    /**
     * With a box, the box maximum wins whatever the Bundle holds. Without one, type "2" gives
     * 60000 ms, type "0" gives the 15000 ms default, and any other or missing type reads
     * video_record_60s, which also defaults to 15000. Example: no box, type "1" and
     * video_record_60s unset give 15000.
     */
    public int getRecordDuration() {
        int i = 15000;
        if (videoBox != null) {
            i = videoBox.getMaxRecordDuration();
        } else {
            if (args != null && !StringUtils2.isEmpty(args.getString("type"))) {
                String value = args.getString("type");
                if (TextUtils.equals(value, "2")) {
                    return 60000;
                }
                if (TextUtils.equals(value, "0")) {
                    return i;
                }
            }
            i = args == null ? i : args.getInt("video_record_60s", 15000);
        }
        return i;
    }

    /**
     * A nonzero page_from wins. Only when it is 0, which includes absent, is record_source parsed
     * as an int, with 0 on failure. Example: page_from unset and record_source "3" give 3.
     */
    public int getPageFrom() {
        if (args == null) {
            return 0;
        }
        int fromPage = args.getInt("page_from");
        return (fromPage != 0 || StringUtils2.isEmpty(args.getString("record_source"))) ? fromPage : ParseUtils.parseIntOrDefault(args.getString("record_source"), 0);
    }

    /**
     * The box topic is used unless it is empty. The Bundle fallback is null when the key is
     * absent.
     */
    public String getTopic() {
        String topic;
        if (videoBox == null || StringUtils2.isEmpty(videoBox.getTopic())) {
            topic = args == null ? "" : args.getString("video_record_topic");
        } else {
            topic = videoBox.getTopic();
        }
        return topic;
    }

    public String getActId() {
        return args == null ? "" : args.getString("video_record_act_id");
    }

    /**
     * The box flag wins. Otherwise the Bundle string is returned, and "0" appears only when there
     * is no Bundle at all.
     */
    public String getRewardFlag() {
        return videoBox != null ? videoBox.isReward() : args == null ? "0" : args.getString("video_record_topic_is_reward");
    }

    public int getActivityType() {
        return args != null ? args.getInt("activity_type_key", 0) : 0;
    }

    /**
     * Order of sources: box music, then a spring music entry whose music_id equals the decoded
     * mid, then a serialized music_info_data. A mid with no match falls through to
     * music_info_data, but an empty spring music list returns null without checking it.
     */
    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        CloudMusicResult.MusicTagList.MusicInfo musicInfo;
        if (videoBox == null || videoBox.getMusicInfo() == null) {
            if (args != null && !StringUtils2.isEmpty(args.getString("mid")) && FeatureSwitchManager.getInstance().getSpringItemData() != null) {
                SpringItemData springItemData = FeatureSwitchManager.getInstance().getSpringItemData();
                String musicId = args.getString("mid");
                if (TextUtils.isEmpty(musicId) || ListUtils.isListEmpty(springItemData.mMusicList)) {
                    return null;
                }
                // The mid may arrive percent-encoded, so it is decoded before it is compared with
                // music_id.
                musicId = Uri.decode(musicId);
                for (CloudMusicResult.MusicTagList.MusicInfo candidate : springItemData.mMusicList) {
                    if (candidate != null && TextUtils.equals(candidate.music_id, musicId)) {
                        return candidate;
                    }
                }
            }
            musicInfo = args == null || !(args.getSerializable("music_info_data") instanceof CloudMusicResult.MusicTagList.MusicInfo) ? null : (CloudMusicResult.MusicTagList.MusicInfo) args.getSerializable("music_info_data");
        } else {
            musicInfo = videoBox.getMusicInfo();
        }
        return musicInfo;
    }

    public boolean isClipMusic() {
        return args == null || !(args.getSerializable("is_clip_music") instanceof Boolean) ? false : ((Boolean) args.getSerializable("is_clip_music")).booleanValue();
    }

    /**
     * Priority: a box sticker whose id is not -1, then the first extra-data sticker, then a spring
     * sticker whose id equals the decoded tid. -1 means no id in the box check and is also the
     * parse-failure value. A tid that yields -1, or an empty spring sticker list, returns null.
     */
    public StickerItem getStickerItem() {
        StickerItem stickerItem = null;
        int stickerId = -1;
        if (videoBox == null || videoBox.getStickerItem() == null || videoBox.getStickerItem().id == -1) {
            if (extraData == null || ListUtils.isListEmpty(extraData.mStickerItemList) || ListUtils.getItem(extraData.mStickerItemList, 0) == null) {
                if (FeatureSwitchManager.getInstance().getSpringItemData() != null && args != null && !StringUtils2.isEmpty(args.getString("tid"))) {
                    SpringItemData springItemData = FeatureSwitchManager.getInstance().getSpringItemData();
                    String stickerIdString = args.getString("tid");
                    if (!TextUtils.isEmpty(stickerIdString)) {
                        // Example: "12" parses to 12 and is then searched for; "abc" yields -1,
                        // and the method returns null.
                        stickerId = ParseUtils.parseIntOrDefault(Uri.decode(stickerIdString), -1);
                    }
                    if (stickerId == -1 || ListUtils.isListEmpty(springItemData.mStickerList)) {
                        return null;
                    }
                    Iterator<StickerItem> iterator = springItemData.mStickerList.iterator();
                    while (iterator.hasNext()) {
                        StickerItem candidate = iterator.next();
                        if (candidate != null && candidate.id == stickerId) {
                            stickerItem = candidate;
                            break;
                        }
                    }
                }
            } else {
                stickerItem = extraData.mStickerItemList.get(0);
            }
        } else {
            stickerItem = videoBox.getStickerItem();
        }
        return stickerItem;
    }

    /**
     * Only the box is consulted. A missing box, effect or value gives null, and so does a beauty
     * value whose level equals 1.
     */
    public EffectItem<BeautyLevel> getBeautyEffect() {
        return videoBox == null || videoBox.getBeautyEffect() == null || videoBox.getBeautyEffect().getValue() == null || videoBox.getBeautyEffect().getValue().level == 1 ? null : videoBox.getBeautyEffect();
    }

    public EffectItem<FilterValue> getFilterEffect() {
        // A box filter is returned only if its name is a key of FaceunityFilters. Otherwise the first
        // extra-data filter value is mapped back to a name, and "origin" means no filter.
        if (videoBox != null && videoBox.getFilterEffect() != null && !TextUtils.isEmpty(videoBox.getFilterEffect().getName())) {
            String name = videoBox.getFilterEffect().getName();
            // A box name that is not a map key falls through to the extra-data path instead of
            // returning null.
            if (FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsKey(name)) {
                return videoBox.getFilterEffect();
            }
        }
        if (extraData != null && !ListUtils.isListEmpty(extraData.mFilterList) && !TextUtils.isEmpty(ListUtils.getItem(extraData.mFilterList, 0))) {
            String filterValue = ListUtils.getItem(extraData.mFilterList, 0);
            if (TextUtils.equals(filterValue, "origin")) {
                return null;
            }
            // 按滤镜值反查滤镜名
            String filterName = "";
            // Every key is scanned, and the last one whose mapped value equals filterValue is
            // kept, so a value shared by several keys resolves to whichever key iteration reaches
            // last.
            for (String key : FaceunityFilters.getFilterMap().keySet()) {
                if (FaceunityFilters.getFilterMap().get(key).equals(filterValue)) {
                    filterName = key;
                }
            }
            if (!TextUtils.isEmpty(filterName)) {
                return new EffectItem<>(2, filterName, new FilterValue(filterValue), -1);
            }
            return null;
        }
        return null;
    }

    /**
     * A box path is used only if its file exists. Otherwise a spring follow video whose thread_id
     * equals the decoded follow_record_video_tid supplies its download path. Failing that,
     * video_record_follow_record_path is used if that file exists, else the result is null.
     */
    public String getFollowVideoPath() {
        String followVideoPath = null;
        if (videoBox == null || !FileUtils.isFileExists(videoBox.getFollowVideoPath())) {
            if (args != null && FeatureSwitchManager.getInstance().getSpringItemData() != null && !ListUtils.isListEmpty(FeatureSwitchManager.getInstance().getSpringItemData().mFollowVideoRecordList)) {
                String followRecordTid = Uri.decode(args.getString("follow_record_video_tid"));
                for (VideoItemData videoItemData : FeatureSwitchManager.getInstance().getSpringItemData().mFollowVideoRecordList) {
                    if (videoItemData != null && TextUtils.equals(videoItemData.thread_id, followRecordTid)) {
                        // This path comes straight from DownloadManager and, unlike the other
                        // sources, is not checked for existence.
                        return DownloadManager.getInstance().getLocalPath(videoItemData.video_url);
                    }
                }
            }
            if (args != null && FileUtils.isFileExists(args.getString("video_record_follow_record_path"))) {
                followVideoPath = args.getString("video_record_follow_record_path");
            }
        } else {
            followVideoPath = videoBox.getFollowVideoPath();
        }
        return followVideoPath;
    }

    /**
     * Returns 0 when no existing follow file is found; otherwise it returns the duration
     * VideoUtils reads from the file.
     */
    public int getFollowRecordDuration() {
        String followVideoPath = getFollowVideoPath();
        return FileUtils.isFileExists(followVideoPath) ? VideoUtils.getVideoDurationMs(followVideoPath) : 0;
    }

    /**
     * Without a box, each call creates a new random UUID, so two calls differ; store the result if
     * it must stay fixed.
     */
    public String getUuid() {
        return videoBox != null ? videoBox.getUuid() : UUID.randomUUID().toString();
    }

    /**
     * True when type_video is 1002 (the default is 1001) or the activity type is 3. && binds
     * tighter than ||, so the activity check still applies with a null Bundle, where
     * getActivityType returns 0.
     */
    public boolean isSpecialVideoType() {
        int activityType = getActivityType();
        if (args != null && args.getInt("type_video", 1001) == 1002 || activityType == 3) {
            return true;
        }
        return false;
    }

    public String getJoinVideoTid() {
        return videoBox != null ? videoBox.getJoinVideoTid() : args != null ? args.getString("join_video_tid") : "";
    }

    /**
     * The box record type 1 wins. Otherwise page-from 3 defers to activity type 1; otherwise the
     * extra data must have record type 1 and must not be a special type. No box, any other page
     * and no extra data give false.
     */
    public boolean isVideoRecordType() {
        if (videoBox != null) {
            return videoBox.getRecordType() == 1;
        } else if (getPageFrom() == 3) {
            return getActivityType() == 1;
        } else {
            if (extraData != null) {
                if (extraData.video_record_type != 1 || isSpecialVideoType()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The box flag wins, and page-from 3 is never switchable. Otherwise switching is allowed only
     * with neither extra data nor a follow video path.
     */
    public boolean isSwitchable() {
        boolean switchable = false;
        if (videoBox != null) {
            return videoBox.isCanSwitchRecordType();
        } else {
            if (getPageFrom() == 3) {
                return false;
            }
            if (extraData == null && StringUtils2.isEmpty(getFollowVideoPath())) {
                switchable = true;
            }
        }
        return switchable;
    }

    /**
     * Read fresh from the Bundle on each call; this value is not cached by the constructor.
     */
    public ClubData getClubData() {
        return args == null || !(args.getSerializable("video_record_club") instanceof ClubData) ? null : (ClubData) args.getSerializable("video_record_club");
    }

    public String getClubActType() {
        return args == null ? "" : args.getString("video_record_club_act_type");
    }
}
