/*
 * Follow-list response whose getData returns null when data is absent, unlike the list results
 * that substitute an empty Data.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.UserItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("list")
        public List<UserItemData> list;
        @SerializedName("has_more")
        private int has_more;

        /**
         * True only when has_more is exactly 1; 0, 2 or a missing field (left at 0) all give
         * false.
         */
        public boolean isHasMore() {
            return has_more == 1;
        }
    }

}
