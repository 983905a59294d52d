/*
 * Gson maps the snake_case server keys onto these fields for one new-follower message, and every
 * value, including the time, is kept as a string. The transient isRefresh flag is skipped by Gson,
 * so it is false on parsed items.
 */
package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class FansItemData implements IData {

    @SerializedName("op_time")
    public String opTime;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("msg_type")
    public String msgType;

    @SerializedName("msg_id")
    public String msgId;

    @SerializedName("op_portrait")
    public String opPortrait;

    @SerializedName("op_uid")
    public String opUid;

    @SerializedName("follow_status")
    public String followStatus;

    @SerializedName("op_uname")
    public String opUName;

    //是否是刷新数据(不是网络请求来的数据)
    public transient boolean isRefresh;

}
