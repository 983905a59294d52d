/*
 * Gson-mapped response for the recommended video list: one page of VideoItemData under video_list
 * plus an integer has_more flag, read by VideoListModel and both home presenters.
 */
package com.baidu.nani.home.data;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description 首页推荐功能接口返回Entity类
 */
public class HomeRecommendResult extends EntityWrapper {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {

        @SerializedName("video_list")
        public List<VideoItemData> list;

        @SerializedName("has_more")
        private int has_more;

        /** 是否还有更多 */
        public boolean isHasMore() {
            // Only 1 means more pages; Gson leaves the field at 0 when the key is absent, which
            // reads as false.
            return has_more == 1;
        }
    }

}
