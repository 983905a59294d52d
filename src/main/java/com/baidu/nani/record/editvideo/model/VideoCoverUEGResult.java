/*
 * Gson response wrapper whose data object carries two strings, words and status, read through
 * getData without a cast.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class VideoCoverUEGResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        public String words;
        public String status;
    }
}
