package com.baidu.nani.corelib.entity.result;

import com.google.gson.a.c;

import java.util.List;

/**
 * <拍视频贴纸列表响应>
 */
public class StickerListResult extends EntityWrapper {

    @c(a = "data")
    private Data data;

    @Override
    public Data getData() {
        // Returns null when the response has no data object.
        return data;
    }

    public static class Data implements IData {
        @c(a = "list")
        public List<StickerData> list;
    }
}
