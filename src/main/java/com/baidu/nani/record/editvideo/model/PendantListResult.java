/*
 * Gson response wrapper whose data object carries the PendantData entries under the JSON key list.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.record.editvideo.data.PendantData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendantListResult extends EntityWrapper {


    @SerializedName("data")
    private Data data;

    /**
     * The narrowed return type lets callers read list without casting from IData.
     */
    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {

        @SerializedName("list")
        public List<PendantData> list;
    }
}
