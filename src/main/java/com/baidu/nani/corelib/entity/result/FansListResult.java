/*
 * Fans message list response. When data is missing, getData returns a new empty Data on each call,
 * so list can still be null and callers must check it.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.FansItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <取粉丝消息列表响应>
 */
public class FansListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("msg_list")
        public List<FansItemData> list;
    }
}
