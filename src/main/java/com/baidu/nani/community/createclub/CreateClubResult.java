/*
 * Gson maps the response's data object into Data, and getData never returns null: a missing object
 * yields an empty Data whose club_id is null.
 */
package com.baidu.nani.community.createclub;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class CreateClubResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        if (data == null) {
            return new Data();
        }
        return data;
    }

    public static class Data implements IData {
        public String club_id;
    }
}
