/*
 * Result of changing user attributes. getData never returns null; without data, age and
 * constellation are both null strings.
 */
package com.baidu.nani.corelib.entity.result;

import com.google.gson.annotations.SerializedName;

/**
 * <修改用户属性result>
 */
public class ModifyUserAttrResult extends EntityWrapper {

    @SerializedName("data")
    private Data data;

    @Override
    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("age")
        public String age;

        @SerializedName("constellation")
        public String constellation;
    }
}
