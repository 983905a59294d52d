/*
 * Material category response; getData returns null when the response has no data, and classify
 * stays null when its key is missing.
 */
package com.baidu.nani.corelib.entity.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <视频的素材类别>
 */
public class VideoMaterialClassifyResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("classify")
        public List<VideoMaterialClassifyItem> classify;
    }
}
