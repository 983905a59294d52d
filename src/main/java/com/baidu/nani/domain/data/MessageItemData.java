/*
 * One entry of the message list, covering every message kind listed in the TYPE_ constants. Which
 * fields are filled depends on type, and the case comments name the type codes that use each
 * field. time and uid are longs, so their JSON values must parse as numbers. isRefresh is
 * transient and local, and parsing never sets it.
 */
package com.baidu.nani.domain.data;

import com.google.gson.annotations.SerializedName;

public class MessageItemData implements IData {
    //官方消息
    public static final int TYPE_OFFICE_SHENHE_MESSAGE = 1;            // 1:"审核消息"
    /**
     * These are the values compared against type (msg_type): codes 1 to 8 are official message
     * kinds and 9 to 11 are club-related.
     */
    public static final int TYPE_OFFICE_ACTIVITY_MESSAGE = 2;          // 2:"活动相关消息（活动邀请/活动投稿提醒/活动挑战等）"
    public static final int TYPE_OFFICE_FANS_MESSAGE = 3;              // 3:"粉丝相关消息（@/关注/回复等）"
    public static final int TYPE_OFFICE_VIDEO_LIKE_MESSAGE = 4;        // 4:点赞视频消息
    public static final int TYPE_OFFICE_VIDEO_COMMENT_MESSAGE = 5;     // 5:"评论视频消息"
    public static final int TYPE_OFFICE_VIDEO_MESSAGE = 6;             // 6:"视频相关消息（投稿成功，审核失败，审核通过）"
    public static final int TYPE_OFFICE_GOOD_COMMENT_MESSAGE = 7;      // 7:"被点赞评论消息"
    public static final int TYPE_OFFICE_LIKE_COMMENT = 8;              // 8:"被赞"
    //俱乐部
    public static final int TYPE_OFFICE_RECALL_PUSH_MESSAGE = 9;       // 9:"回流push，跳转直播间) "
    public static final int TYPE_OFFICE_CLUB_APPLY_MESSAGE = 10;       // 10:"俱乐部申请消息"
    public static final int TYPE_OFFICE_CLUB_OFFICIAL_MESSAGE = 11;    // 11:"俱乐部官方消息"

    /**
     * 根据不同类型，取不同字段。相关逻辑见注释
     */
    @SerializedName("op_time")
    public long time; // "",
    @SerializedName("op_uname")
    public String name; // "",
    /**
     * Unlike opUid in the other message classes, this is a long, so a non-numeric op_uid makes
     * Gson parsing fail.
     */
    @SerializedName("op_uid")
    public long uid; // 0,
    @SerializedName("op_portrait")
    public String iconUrl; // "",
    //case1,11,9,6: 跳转链接
    @SerializedName("jump_url")
    public String url; //""
    //case8:篇(跳转帖子)
    @SerializedName("post")
    public PostItemData post;
    //case4:1.商品id 2.活动id 3.话题id
    @SerializedName("relation_id")
    public String relationId; //"",
    //case5:是否是评论别人的视频
    @SerializedName("comment_type")
    public String commentType; //"1",
    //case5:消息id
    @SerializedName("msg_id")
    public String id; //""
    //case5:消息内容
    @SerializedName("msg_content")
    public String content; //""
    //case5:视频视频封面地址
    @SerializedName("video_cover")
    public String videoCover;
    //视频详情
    @SerializedName("video_info")
    public VideoItemData videoInfo;
    //case1,10:消息类型
    @SerializedName("msg_type")
    public int type; //1
    //case1:消息标题
    @SerializedName("msg_title")
    public String title; //""

    /**
     *  ---------------------------------------
     *  以下为本地自定属性，与上面无关
     */
    public transient boolean isRefresh;
}
