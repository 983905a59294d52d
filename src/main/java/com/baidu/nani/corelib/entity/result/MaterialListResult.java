/*
 * Material list response for video shooting. When data is missing, getData substitutes a new empty
 * Data, so has_more reads 0 and list and both classify fields are null in that case.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.MaterialData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 拍视频素材列表响应
 */
public class MaterialListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("material")
        public List<MaterialData> list;
        @SerializedName("has_more")
        public int has_more;
        @SerializedName("classify_id")
        public String classify_id;
        @SerializedName("classify_name")
        public String classify_name;
    }
}
