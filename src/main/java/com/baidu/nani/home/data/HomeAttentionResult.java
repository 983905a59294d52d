/*
 * Gson-mapped response for the followed-content feed, with two optional blocks: a recommended user
 * list with tip text, and a feed page whose entries each wrap one video item. Paging state for the
 * feed travels in has_more and page_tag inside the feed block. Each nested class implements IData,
 * so any block can be passed around as a payload on its own.
 */
package com.baidu.nani.home.data;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeAttentionResult extends EntityWrapper {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {

        @SerializedName("recommend")
        public AttentionRecommend recommend;

        @SerializedName("feed_info")
        public FeedInfo feed_info;
    }

    public static class AttentionRecommend implements IData {

        @SerializedName("user_list")
        public List<UserItemData> list;

        public String user_tips;
    }

    public static class FeedInfo implements IData {

        @SerializedName("feed_list")
        public List<FeedList> list;

        /**
         * Private with no setter, so Gson fills it by its field name and callers read it only
         * through isHasMore.
         */
        private int has_more;

        public String feed_tips;

        public String page_tag;

        /** 是否还有更多 */
        public boolean isHasMore() {
            // Only 1 means another feed page exists; 0 or an absent key means the feed has ended.
            return has_more == 1;
        }
    }

    public static class FeedList implements IData {

        public int feed_type;

        @SerializedName("video_info")
        public VideoItemData video_info;
    }

}
