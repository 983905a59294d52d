/*
 * Response wrapper for an invitation list that Gson fills from a "data" object holding
 * "invite_list" and has_more. The constants are the string codes for invitation status.
 */
package com.baidu.nani.sociaty.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InviteListResult extends EntityWrapper {
    public static final String SOCIATY_INVITE_STATUS_UNTREATED = "1";
    public static final String SOCIATY_INVITE_STATUS_REVIEWING = "2";
    public static final String SOCIATY_INVITE_STATUS_FAIL_PERSONAL = "3";
    public static final String SOCIATY_INVITE_STATUS_FAIL_GUILD = "4";

    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        // Returns an empty Data instead of null when the response had no data, so callers can
        // reach list and has_more without checking the wrapper; list itself can still be null.
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        @SerializedName("invite_list")
        public List<InviteItemData> list;
        public int has_more;
    }
}
