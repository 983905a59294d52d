/*
 * Holds one like message as parsed by Gson: the acting user, the time, the message id and type,
 * and the thread, cover, video and post it refers to. Here msg_type is an int, while FansItemData
 * and MessageCommentItemData keep it as a string. isRefresh is transient, so Gson skips it.
 */
package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class PraiseItemData implements IData {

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

    @SerializedName("msg_type")
    public int msgType;

    @SerializedName("thread_id")
    public String threadId;

    @SerializedName("video_cover")
    public String videoCover;

    @SerializedName("video_info")
    public VideoItemData videoInfo;

    @SerializedName("post")
    public PostItemData post;

    //是否是刷新数据(不是网络请求来的数据)
    public transient boolean isRefresh;
}
