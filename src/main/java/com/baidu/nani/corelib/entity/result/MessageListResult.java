/*
 * Message home summary response: per-kind unread counts plus the official message list. When data
 * is absent, getData returns a new empty Data, so every count reads 0 and list is null.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.MessageItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <取首页消息列表result>
 */
public class MessageListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("comment_msg_num")
        public int commentMsgNum;
        @SerializedName("fans_msg_num")
        public int fansMsgNum;
        @SerializedName("zan_msg_num")
        public int zanMsgNum;
        @SerializedName("official_msg_list")
        public List<MessageItemData> list;

        /**
         * Not annotated, so it is matched by the JSON key club_msg_num itself; a missing value
         * reads 0.
         */
        public int club_msg_num;

    }
}
