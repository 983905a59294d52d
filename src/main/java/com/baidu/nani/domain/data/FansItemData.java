/*
 * One fan-related message entry, which Gson parses from snake_case keys into camelCase fields.
 * followStatus is a string code ("0", "1" or "2" per its comment). isRefresh is transient, so
 * neither Gson nor Java serialization fills it, and it starts false on every parsed or
 * deserialized copy.
 */
package com.baidu.nani.domain.data;

import com.google.gson.annotations.SerializedName;

public class FansItemData implements IData {
    /**
     * 消息id
     */
    @SerializedName("msg_id")
    public String msgId;
    /**
     * 消息类型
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
     * 当前与操作人的关注状态
     * 0：未关注
     * 1：已关注
     * 2：互相关注
     */
    @SerializedName("follow_status")
    public String followStatus;

    /**
     * 是否需要刷新消息
     */
    public transient boolean isRefresh;

    @SerializedName("user_name")
    public String userName;
}
