/*
 * Holds one comment message as parsed by Gson: who acted and when, the message text and comment
 * type, and the related thread id, video cover, video and post. Unlike the other message item
 * classes here, it does not implement IData.
 */
package com.baidu.nani.corelib.data;

import com.google.gson.annotations.SerializedName;

public class MessageCommentItemData {

    @SerializedName("msg_type")
    public String msgType;
    @SerializedName("op_time")
    public String opTime;
    @SerializedName("op_portrait")
    public String opPortrait;
    @SerializedName("op_uid")
    public String opUid;
    @SerializedName("op_uname")
    public String opUName;

    @SerializedName("msg_id")
    public String msgId;

    @SerializedName("msg_content")
    public String msgContent;

    @SerializedName("comment_type")
    public String commentType;

    @SerializedName("thread_id")
    public String threadId;

    @SerializedName("video_cover")
    public String videoCover;

    @SerializedName("video_info")
    public VideoItemData videoInfo;

    @SerializedName("post")
    public PostItemData post;

    // 是否是刷新数据(不是网络请求来的数据)
    public transient boolean isRefresh;

}
