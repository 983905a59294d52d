/*
 * Sends the player's video operations to the server: fetching one video's details, deleting it,
 * switching it between private and public, toggling an agree, filing a complaint and unliking it.
 * Each operation method builds a RequestParams, stores the NetManager observable in the single
 * shared field and then calls load with the caller's callback. createObservable simply hands back
 * that stored observable, so the field must be assigned before load runs. Every write operation
 * carries the tbs value from NaniApplication2. Each method that takes an item does nothing when
 * the item is null, and the callback is then never called.
 */
package com.baidu.nani.videoplay.model;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoOperationModel extends BaseLoader {
    /**
     * Observable built by the most recent operation method; each call overwrites it, so it only
     * reflects the last operation started.
     */
    private Observable observable;

    /**
     * The reply is parsed as VideoInfoResult. Any id that StringUtils2.isEmpty reports as empty is
     * sent as an empty string, so all three keys are always present.
     */
    public void fetchVideoInfo(String threadId, String videoLogId, String userId, boolean isFromRecommend, ResultCallback baseCallback) {
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/video/getVideoInfo").setType(new TypeToken<VideoInfoResult>() {

        }.getType()).addParam("thread_id", StringUtils2.isEmpty(threadId) ? "" : threadId).addParam("video_log_id", StringUtils2.isEmpty(videoLogId) ? "" : videoLogId).addParam("user_id", StringUtils2.isEmpty(userId) ? "" : userId);
        // page_from is only added for the recommend feed; otherwise the key is left out entirely.
        if (isFromRecommend) {
            builder.addParam("page_from", "recommend");
        }
        // The __debug flag is attached only when the app runs in debug mode.
        if (NaniApplication2.getInstance().isDebugMode()) {
            builder.addParam("__debug", "debug");
        }
        this.observable = NetManager.getInstance().getRawEntity(builder.build());
        load(baseCallback);
    }

    /**
     * Delete, private and public requests send the same thread_id, video_log_id and tbs parameters
     * and differ only in URL.
     */
    public void deleteVideo(VideoItemData itemData, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/nani/delVideo").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addParam("thread_id", itemData.thread_id).addParam("video_log_id", itemData.video_log_id).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    public void setVideoPrivate(VideoItemData itemData, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/nani/setVideoPrivate").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addParam("thread_id", itemData.thread_id).addParam("video_log_id", itemData.video_log_id).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    public void setVideoPublic(VideoItemData itemData, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/nani/setVideoPublic").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addParam("thread_id", itemData.thread_id).addParam("video_log_id", itemData.video_log_id).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    /**
     * op_type mirrors the item's current is_agreed: "1" is sent as "1", and any other value, null
     * included, is sent as "0". post_id and forum_id are fixed at 0, and the item itself is not
     * modified here.
     */
    public void agreeVideo(VideoItemData itemData, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/agree/opAgree").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addIntParam("post_id", 0).addParam("thread_id", itemData.thread_id).addParam("op_type", "1".equals(itemData.is_agreed) ? "1" : "0").addIntParam("obj_type", 3).addIntParam("agree_type", 2).addIntParam("forum_id", 0).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    /**
     * accusationType is sent unchanged as complaint_type; the complained-about user comes from the
     * item's author_info and the post from its post_id.
     */
    public void complainVideo(VideoItemData itemData, int accusationType, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/post/complaintpost").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addParam("thread_id", itemData.thread_id).addIntParam("complaint_type", accusationType).addParam("complaint_uid", itemData.author_info.user_id).addParam("post_id", itemData.post_id).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    /**
     * An unlike sends only thread_id and tbs.
     */
    public void unlikeVideo(VideoItemData itemData, ResultCallback baseCallback) {
        if (itemData != null) {
            this.observable = NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("/c/c/nani/unlikeVideo").setType(new TypeToken<BaseEntityWrapper>() {

            }.getType()).addParam("thread_id", itemData.thread_id).addParam("tbs", NaniApplication2.getTbs()).build());
            load(baseCallback);
        }
    }

    /**
     * Returns whatever the last operation method stored, so one of them must have run before load
     * asks for it.
     */
    @Override
    protected Observable createObservable() {
        return this.observable;
    }

    /**
     * Stops outstanding requests through the inherited cancelAll.
     */
    public void cancelRequests() {
        cancelAll();
    }
}
