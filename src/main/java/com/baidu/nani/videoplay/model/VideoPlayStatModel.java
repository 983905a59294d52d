/*
 * Reports video playback statistics: a play event, a watched-duration record and a duration
 * update, all sent without a result callback. Each send method fills a RequestParams builder,
 * saves the built request in the shared field and calls load(null). createObservable turns that
 * saved request into a NetManager observable when it is asked, so the field must be set before
 * load. In the play and duration reports, obj_param2 is skipped when play_from is -1 and
 * page_locate when it is 0; every report drops tbs when the user is logged out. getPageFrom is a
 * static helper that maps a page tag string to a numeric code.
 */
package com.baidu.nani.videoplay.model;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoPlayStatModel extends BaseLoader {
    /**
     * Request built by the latest send call and read by createObservable; a later send replaces
     * it.
     */
    private RequestParams request;

    /**
     * Passes pageLocate 0, so page_locate is omitted.
     */
    public void sendPlayStat(VideoItemData videoItem, int play_from, int objParam3, int idx) {
        sendPlayStat(videoItem, play_from, objParam3, idx, 0);
    }

    /**
     * idx is zero-based: obj_locate is sent as idx + 1, so the first item in a list reports 1. A
     * null video_md5 or thread_id is sent as an empty string. videoItem must be non-null here,
     * unlike sendPlayDuration, which skips a null item.
     */
    public void sendPlayStat(VideoItemData videoItem, int play_from, int objParam3, int idx, int pageLocate) {
        RequestParams.RequestParamsBuilder paramsBuilder = new RequestParams.RequestParamsBuilder().addParam("video_md5", videoItem.video_md5 == null ? "" : videoItem.video_md5).addParam("tid", videoItem.thread_id == null ? "" : videoItem.thread_id).addParam("uid", NaniApplication2.getUid()).addIntParam("obj_param3", objParam3).addIntParam("obj_locate", idx + 1).setUrl("c/c/video/naniPlayStat").setType(new TypeToken<BaseEntityWrapper>() {

        }.getType());
        // -1 means no play source, and the obj_param2 key is then omitted.
        if (play_from != -1) {
            paramsBuilder.addIntParam("obj_param2", play_from);
        }
        if (pageLocate != 0) {
            paramsBuilder.addIntParam("page_locate", pageLocate);
        }
        if (NaniApplication2.isLoggedIn()) {
            paramsBuilder.addParam("tbs", NaniApplication2.getTbs());
        }
        this.request = paramsBuilder.build();
        load(null);
    }

    public void sendPlayDuration(VideoItemData videoItem, int play_from, int objParam3, long objDuration, int idx, int objType) {
        // Passes pageLocate 0, so page_locate is omitted.
        sendPlayDuration(videoItem, play_from, objParam3, objDuration, idx, objType, 0);
    }

    /**
     * Sends the play-stat fields plus obj_duration, obj_type and the current network type name; a
     * null videoItem sends nothing.
     */
    public void sendPlayDuration(VideoItemData videoItem, int play_from, int objParam3, long objDuration, int idx, int objType, int pageLocate) {
        if (videoItem != null) {
            RequestParams.RequestParamsBuilder paramsBuilder = new RequestParams.RequestParamsBuilder().addParam("video_md5", videoItem.video_md5 == null ? "" : videoItem.video_md5).addParam("tid", videoItem.thread_id == null ? "" : videoItem.thread_id).addParam("uid", NaniApplication2.getUid()).addIntParam("obj_param3", objParam3).addLongParam("obj_duration", objDuration).addIntParam("obj_locate", idx + 1).addIntParam("obj_type", objType).addParam("net", NetworkUtil.getNetworkTypeName()).setUrl("c/c/video/naniPlayDura").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType());
            if (play_from != -1) {
                paramsBuilder.addIntParam("obj_param2", play_from);
            }
            if (pageLocate != 0) {
                paramsBuilder.addIntParam("page_locate", pageLocate);
            }
            if (NaniApplication2.isLoggedIn()) {
                paramsBuilder.addParam("tbs", NaniApplication2.getTbs());
            }
            // ab_tag, extra and obj_source are only added when the item has an other block.
            if (videoItem.other != null) {
                paramsBuilder.addParam("ab_tag", videoItem.other.ab_tag);
                paramsBuilder.addParam("extra", videoItem.other.recom_extra);
                paramsBuilder.addParam("obj_source", videoItem.other.recom_source);
            }
            this.request = paramsBuilder.build();
            load(null);
        }
    }

    /**
     * Posts to the same naniPlayDura URL as sendPlayDuration but sends only new_duration,
     * obj_param2 and, when logged in, tbs; obj_param2 is sent here even when it is -1.
     */
    public void sendDurationUpdate(long duration, int objParam2) {
        RequestParams.RequestParamsBuilder paramsBuilder = new RequestParams.RequestParamsBuilder().addLongParam("new_duration", duration).addIntParam("obj_param2", objParam2).setUrl("c/c/video/naniPlayDura").setType(new TypeToken<BaseEntityWrapper>() {

        }.getType());
        if (NaniApplication2.isLoggedIn()) {
            paramsBuilder.addParam("tbs", NaniApplication2.getTbs());
        }
        this.request = paramsBuilder.build();
        load(null);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(this.request);
    }

    // Maps a play-load source tag to the numeric page code used in stats; 12 is the fallback.
    public static int getPageFrom(String pageTag, boolean isSelf) {
        // Example: "PLAY_LOAD_FROM_PERSON_ALL" gives 6 for the user's own page and 8 otherwise,
        // and an unknown or null tag keeps 12. Matching is exact and case-sensitive, so the
        // mixed-case and lower-case tags below must be passed exactly as written.
        int obj_from = 12;
        if ("PLAY_LOAD_FROM_HOME_RECOMMEND".equals(pageTag) || "PLAY_LOAD_FROM_MAIN_PAGE".equals(pageTag)) {
            obj_from = 1;
        } else if ("PLAY_LOAD_FROM_HOME_ATTENTION".equals(pageTag)) {
            obj_from = 2;
        } else if ("PLAY_LOAD_FROM_DISCOVER".equals(pageTag)) {
            obj_from = 3;
        } else if ("PLAY_LOAD_FROM_DISCOVER_NEW".equals(pageTag)) {
            obj_from = 4;
        } else if ("PLAY_LOAD_FROM_DISCOVER_HOT".equals(pageTag)) {
            obj_from = 5;
        } else if ("PLAY_LOAD_FROM_PERSON_ALL".equals(pageTag)) {
            // isSelf only matters for the two person-page tags.
            if (isSelf) {
                obj_from = 6;
            } else {
                obj_from = 8;
            }
        } else if ("PLAY_LOAD_FROM_PERSON_LOVE".equals(pageTag)) {
            if (isSelf) {
                obj_from = 7;
            } else {
                obj_from = 9;
            }
        } else if ("PLAY_LOAD_FROM_COMMENT_LIST".equals(pageTag)) {
            obj_from = 10;
        } else if ("PLAY_LOAD_FROM_PRAISE_LIST".equals(pageTag)) {
            obj_from = 11;
        } else if ("PLAY_LOAD_FROM_POST_VIDEO".equals(pageTag)) {
            obj_from = 13;
        } else if ("PLAY_LOAD_FROM_MUSIC_DETAIL_HOT".equals(pageTag)) {
            obj_from = 14;
        } else if ("PLAY_LOAD_FROM_MUSIC_DETAIL_NEW".equals(pageTag)) {
            obj_from = 15;
        } else if ("PLAY_LOAD_FROM_MESSAGE_CENTER".equals(pageTag)) {
            obj_from = 16;
        } else if ("PLAY_LOAD_FROM_society_video".equals(pageTag)) {
            obj_from = 17;
        } else if ("PLAY_LOAD_FROM_COMMUNITY_FEED".equals(pageTag)) {
            obj_from = 18;
        } else if ("play_load_from_club_topic".equals(pageTag)) {
            obj_from = 19;
        }
        return obj_from;
    }
}
