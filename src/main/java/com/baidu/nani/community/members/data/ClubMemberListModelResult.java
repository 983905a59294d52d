/*
 * Gson maps the member list response into this class, with field names matching the JSON keys. The
 * presenter reads has_more as "more pages" when it is positive. It appends others on every page
 * and uses the leader lists only on a refresh.
 */
package com.baidu.nani.community.members.data;

import com.baidu.nani.community.permission.ClubMemberPermission;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubMemberListModelResult extends EntityWrapper {

    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData{
        public int total_member;
        public ClubMemberPermission permission;
        public String remark_link;
        public List<UserItemData> manager;
        public List<UserItemData> vice_manager;
        public int  has_more;
        public List<UserItemData> others;
    }

}
