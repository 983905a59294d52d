/*
 * Holds one card made of a video_list plus its new_recommend_info block. It reports club status
 * and the club id by delegating to that block, and falls back to false and "0" when the block is
 * null.
 */
package com.baidu.nani.aggregation.data;

import com.baidu.nani.domain.data.IData;
import com.baidu.nani.domain.data.VideoItemData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardList implements IData {
    @SerializedName("video_list")
    public List<VideoItemData> list;

    @SerializedName("new_recommend_info")
    public RecommendInfo recommendInfo;

    public boolean isClubCard() {
        return recommendInfo != null && recommendInfo.isClubCard();
    }

    public String getClubId() {
        return isClubCard() ? recommendInfo.getClubId() : "0";
    }
}
