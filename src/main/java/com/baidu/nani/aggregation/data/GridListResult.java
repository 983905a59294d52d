/*
 * Response wrapper whose data holds a card_list of CardList entries and a total_video_num kept as
 * a string. getData exposes that payload through the EntityWrapper IData contract.
 */
package com.baidu.nani.aggregation.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GridListResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("card_list")
        public List<CardList> cardList;

        @SerializedName("total_video_num")
        public String totalVideoNumber;
    }
}
