/*
 * Gson-mapped response with a log id and a result string. The constructor marks it successful by
 * setting error_code to "0". getData returns null, so there is no data payload.
 */
package com.baidu.nani.record.videoquality;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class PictureQualityResult extends EntityWrapper{

    @SerializedName("log_id")
    public String log_id;

    @Override
    public IData getData() {
        return null;
    }

   @SerializedName("result")
    public String result;

    public PictureQualityResult() {
        this.error_code = "0";
    }
}
