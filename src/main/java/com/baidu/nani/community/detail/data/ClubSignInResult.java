package com.baidu.nani.community.detail.data;

import com.baidu.nani.domain.data.IData;
import com.baidu.nani.domain.result.EntityWrapper;
import com.google.gson.annotations.SerializedName;

public class ClubSignInResult extends EntityWrapper {

    @SerializedName("data")
    public Data data;

    /**
     * Narrows the return type to Data so callers can read the fields without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }


    public static class Data implements IData {

        /**
         * The sign-in totals and level arrive as strings; parse them before doing any arithmetic.
         */
        @SerializedName("total_sign")
        public String totalSign;

        @SerializedName("accumulate_sign")
        public String accumulateSign;

        @SerializedName("level")
        public String level;

    }
}
