/*
 * Response wrapper for a flat video_list together with its club_info and the total_video_num
 * string. getData returns the nested Data as the IData payload.
 */
package com.baidu.nani.aggregation.data;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.domain.data.ClubInfoData;
import com.baidu.nani.domain.data.VideoItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridMoreResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("club_info")
        public ClubInfoData clubInfo;

        @SerializedName("video_list")
        public List<VideoItemData> list;

        @SerializedName("total_video_num")
        public String totalVideoNumber;

        /**
         * Unlike its siblings it has no SerializedName, so it is not tied to any server key
         * declared here and stays null unless filled elsewhere.
         */
        public UserItemData userItemData;
    }
}
