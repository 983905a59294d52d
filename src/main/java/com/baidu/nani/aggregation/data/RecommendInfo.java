/*
 * Describes the recommendation block of a card: whether it groups club videos ("1") or one
 * person's videos ("2"), whether more videos exist, and which club it belongs to. Every check
 * compares strings with TextUtils.equals, so a null field yields false instead of throwing.
 */
package com.baidu.nani.aggregation.data;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.domain.data.ClubInfoData;
import com.baidu.nani.domain.data.IData;
import com.google.gson.annotations.SerializedName;

public class RecommendInfo implements IData {
    public final static String GROUP_TYPE_CLUB = "1";
    public final static String GROUP_TYPE_PERSON = "2";

    public UserItemData userItemData;

    @SerializedName("club_info")
    public ClubInfoData clubInfo;

    // 1:俱乐部视频聚合，2：个人视频聚合
    @SerializedName("card_type")
    public String cardType;

    @SerializedName("is_more_video")
    private String isMoreVideo;

    public boolean hasMoreVideo() {
        return TextUtils.equals("1", isMoreVideo);
    }

    public boolean isClubCard() {
        return TextUtils.equals(cardType, GROUP_TYPE_CLUB);
    }

    public String getClubId() {
        // Falls back to "0" both when clubInfo is null and when its club_id is null or empty, so
        // callers always receive a non-null id.
        return (clubInfo != null && !TextUtils.isEmpty(clubInfo.club_id)) ? clubInfo.club_id : "0";
    }
}
