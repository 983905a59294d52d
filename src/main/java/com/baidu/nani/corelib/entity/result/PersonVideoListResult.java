/*
 * Video list page for the personal center. When data is missing, getData returns a fresh empty
 * Data, whose list is null and whose hasMore is false.
 */
package com.baidu.nani.corelib.entity.result;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <个人中心视频页list实体>
 */
public class PersonVideoListResult extends EntityWrapper {

    public Data data;

    public static class Data implements IData {
        @SerializedName("has_more")
        private String hasMore;
        @SerializedName("list")
        public List<VideoItemData> list;

        /**
         * Compares the raw has_more string to "1"; null, "0" or "true" all give false, and
         * TextUtils.equals accepts null without throwing.
         */
        public boolean hasMore() {
            return TextUtils.equals(hasMore, "1");
        }
    }

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

}
