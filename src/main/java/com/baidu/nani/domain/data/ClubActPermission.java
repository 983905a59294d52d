/*
 * Club management permissions parsed from strings. Each can... method is true only for exactly
 * "1".
 */
package com.baidu.nani.domain.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClubActPermission implements IData {
    // 是否有发布置顶视频的权限
    @SerializedName("can_set_top_act_video")
    private String mCanSetTopActVideo;
    // 是否有设置俱乐部Tab上的封面的权限
    @SerializedName("can_set_cover_video")
    private String mCanSetCover;
    // 是否可以删除俱乐部活动视频
    @SerializedName("can_rm_video")
    private String mCanRemoveVideo;

    public boolean canSetTopActVideo() {
        return TextUtils.equals(mCanSetTopActVideo, "1");
    }

    public boolean canSetCover() {
        return TextUtils.equals(mCanSetCover, "1");
    }

    public boolean canRemoveVideo() {
        return TextUtils.equals(mCanRemoveVideo, "1");
    }

    /**
     * True when at least one of the three permissions is granted; for example, can_rm_video "1"
     * alone is enough.
     */
    public boolean hasManagePerm() {
        return canSetTopActVideo() || canSetCover() || canRemoveVideo();
    }
}
