/*
 * Defines the Gson-parsed response for one activity's detail page. Data holds the activity info, a
 * page of videos, a ranking list, the club permission and the user, with the JSON key user_info
 * mapped onto the user field. getData returns the field as it is, so it is null when the response
 * has no data block.
 */
package com.baidu.nani.discover.data;

import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.ClubActPermission;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DiscoverActivityResult extends EntityWrapper {
    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data implements IData {
        public ActivityItemData act_info;
        public String has_more;
        public int member_status;
        public ArrayList<VideoItemData> list;
        public List<UserItemData> rank;
        public ClubActPermission permission;
        @SerializedName("user_info")
        public UserItemData user;
    }
}
