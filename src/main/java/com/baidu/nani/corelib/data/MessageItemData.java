/*
 * Holds one entry of the message list as parsed by Gson. msg_type is read as an int and compared
 * against the TYPE_ constants 1 to 11. op_time and op_uid are read as longs, so a non-numeric
 * value for either makes Gson fail the parse.
 */
package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

/**
 * 新消息Data
 */
public class MessageItemData implements IData {

    // 官方审核消息
    public final static int TYPE_OFFICE_SHENHE_MESSAGE = 1;
    // 官方活动消息
    public final static int TYPE_OFFICE_ACTIVITY_MESSAGE = 2;
    // 新增粉丝
    public final static int TYPE_OFFICE_FANS_MESSAGE = 3;
    // 视频被赞
    public final static int TYPE_OFFICE_VIDEO_LIKE_MESSAGE = 4;
    // 视频评论
    public final static int TYPE_OFFICE_VIDEO_COMMENT_MESSAGE = 5;
    // 视频被回复
    public final static int TYPE_OFFICE_VIDEO_MESSAGE = 6;
    // 精彩评论
    public final static int TYPE_OFFICE_GOOD_COMMENT_MESSAGE = 7;
    // 赞回复
    public final static int TYPE_OFFICE_LIKE_COMMENT = 8;
    // 召回推送消息
    public final static int TYPE_OFFICE_RECALL_PUSH_MESSAGE = 9;
    // 吧申请入群审核消息
    public final static int TYPE_OFFICE_CLUB_APPLY_MESSAGE = 10;
    // 吧官方活动消息
    public final static int TYPE_OFFICE_CLUB_OFFICIAL_MESSAGE = 11;
    // 消息id
    @SerializedName("msg_id")
    public String id;
    // 消息类型
    @SerializedName("msg_type")
    public int type;
    // 时间戳
    @SerializedName("op_time")
    public long time;
    // 消息分类标示
    @SerializedName("comment_type")
    public String commentType;
    // 头像
    @SerializedName("op_portrait")
    public String iconUrl;
    // 用户id
    @SerializedName("op_uid")
    public long uid;
    // 用户名
    @SerializedName("op_uname")
    public String name;
    // 消息标题
    @SerializedName("msg_title")
    public String title;
    // 跳转地址
    @SerializedName("jump_url")
    public String url;
    // 消息内容
    @SerializedName("msg_content")
    public String content;
    // 相关消息id
    @SerializedName("relation_id")
    public String relationId;
    @SerializedName("video_cover")
    public String videoCover;
    /**
     * video_info and post are nested objects parsed into VideoItemData and PostItemData; either
     * stays null when its key is absent from the JSON.
     */
    @SerializedName("video_info")
    public VideoItemData videoInfo;
    @SerializedName("post")
    public PostItemData post;

    /**
     * Transient, so Gson neither reads nor writes it. Parsed messages start with false, and only
     * code that sets the flag marks an entry as a refresh.
     */
    public transient boolean isRefresh;
}
