/*
 * Response wrapper for union settings whose server flags arrive as strings. Data turns them into
 * booleans and a timestamp, and it is Serializable so the whole object can be stored or passed on.
 */
package com.baidu.nani.sociaty.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.ParseUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingSocietyResult extends EntityWrapper {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData, Serializable {
        public String has_invite_list;
        public String has_union;
        public String status_changed;

        @SerializedName("switch")
        public String mSwitch;

        /**
         * Each boolean helper is true only for the exact string "1"; null, "0" or any other value
         * gives false.
         */
        public boolean hasInviteList() {
            return "1".equals(has_invite_list);
        }

        public long getSatusChangeTime() {
            return ParseUtils.parseLongOrDefault(status_changed, 0L);
        }

        public boolean hasJoinedUnion() {
            return "1".equals(has_union);
        }

        public boolean isUsePgcFunction() {
            return "1".equals(mSwitch);
        }
    }
}
