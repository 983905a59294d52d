/*
 * Gson fills the three permission flags from the server's string fields. Each flag is true only
 * when its value is exactly "1", and null counts as false.
 */
package com.baidu.nani.corelib.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

/**
 * 吧活动管理权限
 */
public class ClubActPermission implements IData {
    @SerializedName("can_set_top_act_video")
    private String mCanSetTopActVideo;
    @SerializedName("can_set_cover_video")
    private String mCanSetCover;
    @SerializedName("can_rm_video")
    private String mCanRemoveVideo;

    public boolean canSetTopActVideo(){
        return TextUtils.equals(mCanSetTopActVideo, "1");
    }

    public boolean canSetCover(){
        return TextUtils.equals(mCanSetCover, "1");
    }

    public boolean canRemoveVideo(){
        return TextUtils.equals(mCanRemoveVideo, "1");
    }

    /**
     * True if any one of the three permissions is granted; for example, can_rm_video "1" alone is
     * enough.
     */
    public boolean hasManagePerm() {
        return canSetTopActVideo() || canSetCover() || canRemoveVideo();
    }
}
