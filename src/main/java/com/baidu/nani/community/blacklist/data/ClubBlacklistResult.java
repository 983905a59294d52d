/*
 * Gson maps the JSON "data" object of a club blacklist response into Data, which holds a paging
 * flag, the member total and the listed users, and getData hands it back as an IData.
 */
package com.baidu.nani.community.blacklist.data;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubBlacklistResult extends EntityWrapper {
    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        /**
         * Integer rather than boolean, and read by Gson under the field's own name because it has
         * no SerializedName.
         */
        public int has_more;
        public int total_member;
        @SerializedName("member_blacklist")
        public List<UserItemData> member_blacklist;
    }
}
