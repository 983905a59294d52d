/*
 * Gson-mapped response whose payload carries an integer notify_status; getData returns the payload
 * as its concrete type, and the payload turns the integer into a yes/no flag.
 */
package com.baidu.nani.home.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

public class HomeAttentionNotifyResult extends EntityWrapper {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {

        @SerializedName("notify_status")
        public int notify_status;

        /** 通知栏状态 */
        public boolean isNotify() {
            // Only the value 1 counts as on; 0, any other number, or an absent key (which Gson
            // leaves at 0) gives false.
            return notify_status == 1;
        }
    }


}
