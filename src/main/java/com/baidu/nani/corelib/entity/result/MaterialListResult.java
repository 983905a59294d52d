package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.MaterialData;
import com.google.gson.a.c;

import java.util.List;

/**
 * 拍视频素材列表响应
 */
public class MaterialListResult extends EntityWrapper {

    @c(a = "data")
    private Data data;

    @Override
    public Data getData() {
        // Never returns null. When data is absent, list, classify_id and classify_name are null
        // and has_more is 0.
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @c(a = "material")
        public List<MaterialData> list;
        @c(a = "has_more")
        public int has_more;
        @c(a = "classify_id")
        public String classify_id;
        @c(a = "classify_name")
        public String classify_name;
    }
}
