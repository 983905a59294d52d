/*
 * Gson maps a member response into this class. The manager, vice_manager and other keys become
 * lists of CommunityMember, total_member becomes a count, and permission becomes a string array.
 * getData returns the inner object as IData.
 */
package com.baidu.nani.community.members.bean;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityMemberResult extends EntityWrapper {

    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        @SerializedName("manager")
        public List<CommunityMember> managers;
        @SerializedName("vice_manager")
        public List<CommunityMember> vice_manager;
        @SerializedName("other")
        public List<CommunityMember> members;
        @SerializedName("total_member")
        public int total_member;
        @SerializedName("permission")
        public String[] permission;
    }
}
