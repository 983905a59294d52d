/*
 * Praise message list response. A missing data block yields a new empty Data rather than null, but
 * its list field is still null.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.PraiseItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <取点赞消息列表响应>
 */
public class PraiseListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("msg_list")
        public List<PraiseItemData> list;
    }
}
