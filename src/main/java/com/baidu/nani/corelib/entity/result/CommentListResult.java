/*
 * Response for the comment message list. getData never returns null: it gives a fresh empty Data
 * when the response has none, but that Data's list is still null, so callers must check list too.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.MessageCommentItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <取评论消息列表响应>
 */
public class CommentListResult extends EntityWrapper {

    @SerializedName("data")
    public Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("msg_list")
        public List<MessageCommentItemData> list;
    }
}
