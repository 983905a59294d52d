package com.baidu.nani.corelib.entity.result;

import com.google.gson.a.c;

/**
 * <修改用户属性result>
 */
public class ModifyUserAttrResult extends EntityWrapper {

    @c(a = "data")
    private Data data;

    @Override
    public Data getData() {
        // Never returns null. age and constellation stay null when data is absent.
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @c(a = "age")
        public String age;

        @c(a = "constellation")
        public String constellation;
    }
}
