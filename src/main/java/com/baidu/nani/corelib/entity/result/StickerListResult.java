/*
 * Sticker category list response; getData returns null when data is absent, and each StickerData
 * carries its own sticker list.
 */
package com.baidu.nani.corelib.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <拍视频贴纸列表响应>
 */
public class StickerListResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("list")
        public List<StickerData> list;
    }
}
