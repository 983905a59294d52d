/*
 * Sends club moderation actions for a single video: pinning it, making it the cover, removing it,
 * or pinning it within an activity. Each action method builds its request, stores the resulting
 * observable in the shared request field, then calls load with the caller's callback.
 * createObservable only returns that stored field, so the field must be assigned before load, and
 * each call replaces the previous one.
 */
package com.baidu.nani.community.detail.club;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.videoplay.model.VideoInfoResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubVideoManager extends BaseLoader {
    /**
     * Holds the observable built by the most recent action method; it is set just before load and
     * returned by createObservable.
     */
    private Observable request;

    public void setTopVideo(String clubId, final VideoItemData videoData, ResultCallback resultCallback) {
        // A null video or empty club id returns at once without sending anything and without
        // calling the callback, so callers get no reply in that case.
        if (videoData == null || StringUtils2.isEmpty(clubId)) {
            return;
        }
        // The type parameter is chosen from the video's current pinned state: 0 when isTopVideo is
        // true, otherwise 1.
        RequestParams.RequestParamsBuilder requestBuilder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setTopClubVideo")
                .setType(new TypeToken<VideoInfoResult>() {
                }.getType())
                .addParam("thread_id", videoData.thread_id)
                .addParam("club_id", clubId)
                .addIntParam("type", videoData.isTopVideo() ? 0 : 1);
        request = NetManager.getInstance().getRawEntity(requestBuilder.build());

        load(resultCallback);
    }

    public void setCoverVideo(String clubId, final VideoItemData videoData, ResultCallback resultCallback) {
        if (videoData == null || StringUtils2.isEmpty(clubId)) {
            return;
        }
        // As with pinning, type is chosen from the current state, here isCoverVideo: 0 when it is
        // already the cover, otherwise 1.
        final RequestParams.RequestParamsBuilder requestBuilder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setCoverVideo")
                .setType(new TypeToken<VideoInfoResult>() {
                }.getType())
                .addParam("thread_id", videoData.thread_id)
                .addParam("club_id", clubId)
                .addIntParam("type", videoData.isCoverVideo() ? 0 : 1);
        request = NetManager.getInstance().getRawEntity(requestBuilder.build());

        load(resultCallback);
    }

    /**
     * Sends only thread_id and club_id, with no type parameter.
     */
    public void removeVideo(String clubId, VideoItemData videoData, ResultCallback resultCallback) {
        if (videoData == null || StringUtils2.isEmpty(clubId)) {
            return;
        }

        final RequestParams.RequestParamsBuilder requestBuilder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/removeClubVideo")
                .setType(new TypeToken<VideoInfoResult>() {
                }.getType())
                .addParam("thread_id", videoData.thread_id)
                .addParam("club_id", clubId);
        request = NetManager.getInstance().getRawEntity(requestBuilder.build());

        load(resultCallback);
    }

    /**
     * Unlike the other actions, type comes from the isActTopVideo argument rather than from
     * videoData (0 when true, otherwise 1), activity_id is sent as well, and the reply is typed as
     * BaseEntityWrapper.
     */
    public void setTopActivityVideo(String clubId, String actId, boolean isActTopVideo, final VideoItemData videoData,
                                    ResultCallback resultCallback) {
        if (videoData == null || StringUtils2.isEmpty(clubId)) {
            return;
        }
        final RequestParams.RequestParamsBuilder requestBuilder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setTopActivityVideo")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addParam("thread_id", videoData.thread_id)
                .addParam("club_id", clubId)
                .addParam("activity_id", actId)
                .addIntParam("type", isActTopVideo ? 0 : 1);
        request = NetManager.getInstance().getRawEntity(requestBuilder.build());

        load(resultCallback);
    }

    @Override
    protected Observable createObservable() {
        // Returns the observable stored by the latest action method, so it reflects only that most
        // recent call.
        return request;
    }
}
