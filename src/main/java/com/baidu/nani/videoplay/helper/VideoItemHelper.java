package com.baidu.nani.videoplay.helper;

import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.util.StringUtils2;

/**
 * Reads and updates a video item's author and cover. A null item, or one without author_info,
 * gives "" for ids and false for flags.
 */
public class VideoItemHelper {

    /**
     * True when the signed-in user wrote the video.
     */
    public static boolean isSelf(VideoItemData videoItem) {
        return !StringUtils2.isEmpty(NaniApplication2.getUid()) && TextUtils.equals(NaniApplication2.getUid(),
                getAuthorId(videoItem));
    }

    public static boolean isFollowed(VideoItemData videoItem) {
        return videoItem != null && videoItem.author_info != null && TextUtils.equals("1",
                videoItem.author_info.is_follow);
    }

    public static String getAuthorId(VideoItemData videoItem) {
        return videoItem != null && videoItem.author_info != null ? videoItem.author_info.user_id : "";
    }

    public static CloudMusicResult.MusicTagList.MusicInfo getMusicInfo(VideoItemData videoItem) {
        return videoItem == null ? null : videoItem.music_info;
    }

    /**
     * With firstFrame true, first_frame_cover is preferred and thumbnail_url is used when it is
     * empty.
     */
    public static String getCoverUrl(VideoItemData videoItem, boolean firstFrame) {
        if (videoItem == null) {
            return "";
        }
        if (firstFrame && !TextUtils.isEmpty(videoItem.first_frame_cover)) {
            return videoItem.first_frame_cover;
        }
        return videoItem.thumbnail_url;
    }

    /**
     * Sets the author's follow state when userId is the author's.
     */
    public static void updateFollowStatus(VideoItemData videoItem, String userId, String status) {
        if (videoItem != null && videoItem.author_info != null && TextUtils.equals(userId,
                videoItem.author_info.user_id)) {
            videoItem.author_info.is_follow = status;
        }
    }
}
