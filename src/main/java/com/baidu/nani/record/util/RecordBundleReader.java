/*
 * Resolves the recording screen's settings from a launch Bundle. Most getters consult sources in a
 * fixed precedence: first a VideoRecordBox when the caller passes one, then the first entry of
 * VideoExtraData lists, then the spring data held by FeatureSwitchManager matched by an id from
 * the bundle, and last plain bundle keys. Box and extra data are read from the same bundle by
 * getRecordVideoBox and getVideoExtraData, so callers fetch those first and pass them into the
 * other getters. checkHasLocalVideos instead runs LocalVideoLoadTask and reports whether any local
 * video qualifies.
 */
package com.baidu.nani.record.util;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult.MusicTagList.MusicInfo;
import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.featureSwitch.SpringItemData;
import com.baidu.nani.corelib.net.download.DownloadManager;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.callback.LocalVideoCheckListener;
import com.baidu.nani.record.editvideo.clip.processor.VideoUtils;
import com.baidu.nani.record.editvideo.data.VideoRecordBox;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.filter.BeautyLevel;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.task.LocalVideoLoadTask;

import java.util.List;

/**
 * @Description 拍摄相关数据配置入口
 */
public class RecordBundleReader {

    @Nullable
    public static VideoRecordBox getRecordVideoBox(Bundle bundle) {
        // Returns null both when the key is missing and when it holds some other type.
        if (bundle.getSerializable("record_video_box") instanceof VideoRecordBox) {
            return (VideoRecordBox) bundle.getSerializable("record_video_box");
        }
        return null;
    }

    @Nullable
    public static VideoExtraData getVideoExtraData(Bundle bundle) {
        if (bundle.getSerializable("video_record_extra") instanceof VideoExtraData) {
            return (VideoExtraData) bundle.getSerializable("video_record_extra");
        }
        return null;
    }

    /**
     * The box value wins. Otherwise a "type" string of "2" means 60000 ms and "0" means 15000 ms,
     * and any other or missing type falls back to the int "video_record_60s", default 15000; e.g.
     * type "1" with no int gives 15000.
     */
    public static int getMaxRecordDuration(Bundle bundle, @Nullable VideoRecordBox box) {
        int maxDuration;
        if (box != null) {
            maxDuration = box.getMaxRecordDuration();
        } else {
            if (!StringUtils2.isEmpty(bundle.getString("type"))) {
                String value = bundle.getString("type");
                if (TextUtils.equals(value, "2")) {
                    maxDuration = 60000;
                    return maxDuration;
                } else if (TextUtils.equals(value, "0")) {
                    maxDuration = 15000;
                    return maxDuration;
                }
            }
            maxDuration = bundle.getInt("video_record_60s", 15000);
        }

        return maxDuration;
    }

    public static int getFromPage(Bundle bundle) {
        // A missing "page_from" reads as 0, which triggers the string "record_source" fallback; a
        // non-numeric source also yields 0.
        int fromPage = bundle.getInt("page_from");
        if (fromPage == 0 && !StringUtils2.isEmpty(bundle.getString("record_source"))) {
            fromPage = ParseUtils.parseIntOrDefault(bundle.getString("record_source"), 0);
        }
        return fromPage;
    }

    @Nullable
    public static String getTopic(Bundle bundle, @Nullable VideoRecordBox box) {
        // A box whose topic is empty does not win; the bundle topic is used instead.
        if (box != null && !StringUtils2.isEmpty(box.getTopic())) {
            return box.getTopic();
        } else {
            return bundle.getString("video_record_topic");
        }
    }

    @Nullable
    public static String getActId(Bundle bundle) {
        return bundle.getString("video_record_act_id");
    }

    @Nullable
    public static String getRewardFlag(Bundle bundle, @Nullable VideoRecordBox box) {
        // Any non-null box decides, even if its flag is null; the bundle is read only when there
        // is no box.
        if (box != null) {
            return box.isReward();
        } else {
            return bundle.getString("video_record_topic_is_reward");
        }
    }

    public static int getActivityType(Bundle bundle) {
        return bundle.getInt("activity_type_key", 0);
    }

    @Nullable
    public static MusicInfo getMusicInfo(Bundle bundle, @Nullable VideoRecordBox box) {
        MusicInfo musicInfo = null;
        if (box != null && box.getMusicInfo() != null) {
            musicInfo = box.getMusicInfo();
            return musicInfo;
        }
        // When spring data exists, a missing mid or an empty music list returns null without
        // reaching the bundle key; only a non-empty mid with no matching entry falls through to
        // "music_info_data".
        if (FeatureSwitchManager.getInstance().getSpringItemData() != null) {
            SpringItemData springItemData = FeatureSwitchManager.getInstance().getSpringItemData();
            String mid = bundle.getString("mid");
            if (!TextUtils.isEmpty(mid) && !ListUtils.isListEmpty(springItemData.mMusicList)) {
                // The id may arrive URI-encoded, so it is decoded before it is compared with
                // music_id.
                mid = Uri.decode(mid);
                for (MusicInfo info : springItemData.mMusicList) {
                    if (info != null && TextUtils.equals(info.music_id, mid)) {
                        return info;
                    }
                }
            } else {
                return null;
            }
        }
        if (bundle.getSerializable("music_info_data") instanceof MusicInfo) {
            musicInfo = (MusicInfo) bundle.getSerializable("music_info_data");
        }
        return musicInfo;
    }

    @Nullable
    public static StickerItem getSticker(Bundle bundle, @Nullable VideoExtraData videoExtraData, @Nullable VideoRecordBox box) {
        StickerItem stickerItem = null;
        // A box sticker with id -1 counts as none, so the lookup moves on to the extra data.
        if (box != null && box.getStickerItem() != null && box.getStickerItem().id != -1) {
            stickerItem = box.getStickerItem();
            return stickerItem;
        }
        if (videoExtraData != null && !ListUtils.isListEmpty(videoExtraData.mStickerItemList) && ListUtils.getItem(videoExtraData.mStickerItemList, 0) != null) {
            stickerItem = videoExtraData.mStickerItemList.get(0);
            return stickerItem;
        }
        // Once spring data exists this branch always returns; a missing or non-numeric tid parses
        // to -1 and yields null.
        if (FeatureSwitchManager.getInstance().getSpringItemData() != null) {
            SpringItemData springItemData = FeatureSwitchManager.getInstance().getSpringItemData();
            int stickerId = -1;
            String tid = bundle.getString("tid");
            if (!TextUtils.isEmpty(tid)) {
                tid = Uri.decode(tid);
                stickerId = ParseUtils.parseIntOrDefault(tid, -1);
            }
            if (stickerId != -1 && !ListUtils.isListEmpty(springItemData.mStickerList)) {
                for (StickerItem stickerItem1 : springItemData.mStickerList) {
                    if (stickerItem1 != null && stickerItem1.id == stickerId) {
                        stickerItem = stickerItem1;
                        return stickerItem;
                    }
                }
            }
            return null;
        }
        return null;
    }

    @Nullable
    public static EffectItem<BeautyLevel> getBeautyEffect(@Nullable VideoRecordBox box) {
        // A beauty effect at level 1 counts as none and yields null; only the box is consulted.
        if (box != null && box.getBeautyEffect() != null && box.getBeautyEffect().getValue() != null && box.getBeautyEffect().getValue().level != 1) {
            return box.getBeautyEffect();
        }
        return null;
    }

    @Nullable
    public static EffectItem<FilterValue> getFilterEffect(@Nullable VideoRecordBox box, @Nullable VideoExtraData videoExtraData) {
        if (box != null && box.getFilterEffect() != null && !TextUtils.isEmpty(box.getFilterEffect().getName())) {
            String filterName = box.getFilterEffect().getName();
            // A box filter is accepted only when its name is a key of the Faceunity filter map.
            if (FaceunityFilters.getFilterMap() != null && FaceunityFilters.getFilterMap().containsKey(filterName)) {
                return box.getFilterEffect();
            }
        }
        if (videoExtraData != null && !ListUtils.isListEmpty(videoExtraData.mFilterList) && !TextUtils.isEmpty(ListUtils.getItem(videoExtraData.mFilterList, 0))) {
            String filterDesc = ListUtils.getItem(videoExtraData.mFilterList, 0);
            // The "origin" description means no filter and yields null.
            if (!TextUtils.equals(filterDesc, "origin")) {
                String key = "";
                // Reverse lookup from description to map key; if several keys map to the same
                // description, the last one iterated wins.
                for (String s : FaceunityFilters.getFilterMap().keySet()) {
                    if (FaceunityFilters.getFilterMap().get(s).equals(filterDesc)) {
                        key = s;
                    }
                }
                if (!TextUtils.isEmpty(key)) {
                    return new EffectItem<>(2, key, new FilterValue(filterDesc), -1);
                }
            }
        }
        return null;
    }

    /**
     * 跟拍视频路径
     */
    @Nullable
    public static String getFollowVideoPath(Bundle bundle, @Nullable VideoRecordBox box) {
        String followRecordPath = null;
        // The sources are tried in turn. A box path must exist on disk. A spring entry matched by
        // the decoded thread id gives the download manager's local path for its video URL, as
        // returned. A bundle path must also exist on disk.
        if (box != null && isValidLocalPath(box.getFollowVideoPath())) {
            followRecordPath = box.getFollowVideoPath();
            return followRecordPath;
        }
        if (FeatureSwitchManager.getInstance().getSpringItemData() != null && !ListUtils.isListEmpty(FeatureSwitchManager.getInstance().getSpringItemData().mFollowVideoRecordList)) {
            String tid = Uri.decode(bundle.getString("follow_record_video_tid"));
            for (VideoItemData item : FeatureSwitchManager.getInstance().getSpringItemData().mFollowVideoRecordList) {
                if (item != null&& TextUtils.equals(item.thread_id, tid)) {
                    followRecordPath = DownloadManager.getInstance().getLocalPath(item.video_url);
                    return followRecordPath;
                }
            }
        }
        if (isValidLocalPath(bundle.getString("video_record_follow_record_path"))) {
            followRecordPath = bundle.getString("video_record_follow_record_path");
        }
        return followRecordPath;
    }

    public static int getFollowVideoDuration(@Nullable String followRecordPath) {
        // An empty or missing file gives 0 without probing the file.
        if (isValidLocalPath(followRecordPath)) {
            return VideoUtils.getVideoDurationMs(followRecordPath);
        }
        return 0;
    }

    public static boolean hasRecordVideos(@Nullable VideoRecordBox box) {
        return box != null && !ListUtils.isListEmpty(box.getRecordVideoList());
    }

    private static boolean isValidLocalPath(@Nullable String path) {
        // Empty or null paths are rejected before the file system is touched.
        if (StringUtils2.isEmpty(path)) {
            return false;
        }
        return FileUtils.isFileExists(path);
    }

    public static void checkHasLocalVideos(LocalVideoCheckListener localVideoCheckListener){
        // A null listener returns before any task starts, so no scan runs.
        if (localVideoCheckListener == null) {
            return;
        }
        LocalVideoLoadTask localVideoLoadTask=new LocalVideoLoadTask(NaniApplication2.getAppContext());
        localVideoLoadTask.setLoadListener(new LocalVideoLoadTask.LoadListener() {
            @Override
            public void onLoaded(List<LocalVideoInfo> data) {
                    // True when at least one video passed the loader's filters; a null or empty
                    // list gives false.
                    boolean  isHave = !ListUtils.isListEmpty(data);
                    localVideoCheckListener.onResult(isHave);
            }
        });
        // Runs asynchronously; the result arrives later through onLoaded, not before this method
        // returns.
        localVideoLoadTask.execute();
    }
    public static boolean isSpecialVideoType(Bundle bundle, int activityType) {
        // A missing "type_video" reads as 1001; the result is true for type 1002 or activity type
        // 3.
        int type = bundle.getInt("type_video", 1001);
        return type == 1002 || activityType == 3;
    }

    public static String getJoinVideoTid(Bundle bundle , VideoRecordBox box){
        // With a box, its tid is returned as is; without one, a null bundle gives an empty string.
        if(box != null){
            return box.getJoinVideoTid();
        }else{
            return bundle != null ? bundle.getString("join_video_tid") :"";
        }
    }



}
