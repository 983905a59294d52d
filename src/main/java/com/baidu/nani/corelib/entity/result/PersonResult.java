/*
 * Profile response bundling the user, the user_video_list and favor_video_list pages, and task
 * center data. Both video pages reuse PersonVideoListResult.Data, so its hasMore rule applies to
 * each. getData returns null when data is absent.
 */
package com.baidu.nani.corelib.entity.result;

import com.baidu.nani.corelib.data.TaskCenterData;
import com.baidu.nani.corelib.data.UserItemData;
import com.google.gson.annotations.SerializedName;

/**
 * <取个人信息相应实体>
 */
public class PersonResult extends EntityWrapper {

    public Data data;

    public static class Data implements IData {
        @SerializedName("user")
        public UserItemData user;
        @SerializedName("user_video_list")
        public PersonVideoListResult.Data squareVideoListResult;
        @SerializedName("favor_video_list")
        public PersonVideoListResult.Data likeVideoListResult;

        @SerializedName("task_center")
        public TaskCenterData task_center;
    }

    @Override
    public Data getData() {
        return data;
    }
}
