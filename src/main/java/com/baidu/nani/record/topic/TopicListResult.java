/*
 * Gson model for a topic list response. Data carries the list under "activity_list", the query
 * string echoed back and a has_more flag. Each TopicData entry maps server keys onto public
 * fields, including club details and a reward flag kept as strings.
 */
package com.baidu.nani.record.topic;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TopicListResult extends EntityWrapper {
    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class TopicData implements IData {
        public String id;
        public String name;
        public String description;
        /**
         * The server key thread_num is exposed as useNum.
         */
        @SerializedName("thread_num")
        public int useNum;
        public int is_first;
        @SerializedName("club_id")
        public String mClubId;
        @SerializedName("is_club_member")
        public String mIsClubMember;
        @SerializedName("club_name")
        public String mClubName;
        @SerializedName("club_act_type")
        public String mClubActType;
        @SerializedName("is_reward")
        public String isReward;

        /**
         * Gson uses this no-argument constructor when building entries from JSON.
         */
        public TopicData() {

        }

        /**
         * This builds an entry in code from just an id and a name, leaving every other field at
         * its default.
         */
        public TopicData(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public static class Data implements IData {
        @SerializedName("activity_list")
        public List<TopicData> list;
        @SerializedName("query_string")
        public String keyWord;
        /**
         * has_more is an int rather than a boolean, matching the server's numeric flag.
         */
        @SerializedName("has_more")
        public int has_more;
    }
}
