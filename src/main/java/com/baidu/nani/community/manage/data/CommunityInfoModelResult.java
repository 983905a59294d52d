/*
 * Response model for the quit request: Gson fills data from the JSON "data" key, and getData
 * returns it through the shared IData interface.
 */
package com.baidu.nani.community.manage.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class CommunityInfoModelResult extends EntityWrapper {
    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        return data;
    }


    /**
     * This class has no fields, so any content under "data" is dropped during parsing.
     */
    public static class Data implements IData {
    }
}
