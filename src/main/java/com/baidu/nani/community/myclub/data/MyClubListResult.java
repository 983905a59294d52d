/*
 * Gson model for the user-club list response. The data field holds the JSON "data" object, and
 * getData returns a new empty Data when it is missing, so callers never get null.
 */
package com.baidu.nani.community.myclub.data;

import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyClubListResult extends EntityWrapper {

    @SerializedName(value = "data")
    public Data data;

    @Override
    public IData getData() {
        if (data == null) {
            return new Data();
        } else {
            return data;
        }
    }

    public static class Data implements IData{

        //是否有更多 1 有 0 没有
        public int has_more;

        //列表
        public List<ClubInfoData> list;
    }
}
