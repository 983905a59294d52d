/*
 * One comment-notification message parsed by Gson: who acted and when, the comment text, and the
 * video and post it concerns. Unlike its neighbours it does not implement IData, so it is not
 * Serializable. isRefresh is transient and is never taken from JSON.
 */
package com.baidu.nani.domain.data;

import com.google.gson.annotations.SerializedName;

public class MessageCommentItemData {
    /**
     * 消息id
     */
    @SerializedName("msg_id")
    public String msgId;
    /**
     * 消息类型，
     */
    @SerializedName("msg_type")
    public String msgType;
    /**
     * 操作人 头像url
     */
    @SerializedName("op_portrait")
    public String opPortrait;
    /**
     * 操作人id
     */
    @SerializedName("op_uid")
    public String opUid;
    /**
     * 操作人昵称
     */
    @SerializedName("op_uname")
    public String opUName;
    /**
     * 操作时间
     */
    @SerializedName("op_time")
    public String opTime;

    /**
     * 消息类型 1：被评论，
     *         2：被点赞评论
     */
    @SerializedName("comment_type")
    public String commentType;

    /**
     * The nested post is parsed with PostItemData's own field mapping.
     */
    @SerializedName("post")
    public PostItemData post;
    /**
     * 评论的内容。
     */
    @SerializedName("msg_content")
    public String msgContent;
    /**
     * 视频缩略图
     */
    @SerializedName("video_cover")
    public String videoCover;
    /**
     * 评论所在的视频。
     */
    @SerializedName("video_info")
    public VideoItemData videoInfo;

    /**
     * 视频tid
     */
    @SerializedName("thread_id")
    public String threadId;

    /**
     * 是否需要刷新消息
     */
    public transient boolean isRefresh;
}
