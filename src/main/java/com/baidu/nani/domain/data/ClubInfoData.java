/*
 * Club profile plus yesterday's statistics, with almost every value kept as a string, counts and
 * "1"/"0" flags included. Gson fills it from JSON, and three fields use SerializedName to map
 * snake_case keys onto camelCase names. As a Parcelable it writes all 25 string fields in
 * declaration order. The Parcel constructor, which CREATOR calls, reads them back in that same
 * order.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ClubInfoData implements Parcelable, IData {
    /**
     * Starts as "" when built with the no-arg constructor. The Parcel constructor replaces it with
     * whatever was written, which may be null.
     */
    public String club_id = "";
    /**
     * 俱乐部排行榜信息，暂不展示
     */
    public String club_rank;
    public String club_logo;
    /**
     * 群标题
     */
    public String club_name;
    /**
     * 群简介
     */
    public String club_intro;
    /**
     * 群公告
     */
    public String club_notice;
    /**
     * 群人数
     */
    public String member_num;
    /**
     * 视频数
     */
    public String video_num;
    /**
     * 活动数
     */
    public String activity_num;
    /**
     * 群创始人的头衔，暂不展示
     */
    public String club_award;
    /**
     * 公告更新时间，如21天前
     */
    public String notice_time;
    /**
     * 群分类id
     */
    public String club_category;
    /**
     *  1：群主， 0：成员（包括管理员）
     */
    public String is_owner;
    public String qq;
    public String qq_group_key;
    /**
     * 邀请链接，case：点击分享显示二维码
     */
    public String invite_link;
    /**
     * 公告浮层，case：点击公告显示浮层
     */
    public String notice_link;
    /**
     * slogan
     */
    public String slogan;
    /**
     * 排行榜跳转链接
     */
    public String award_url;
    /**
     * 1：是会员， 0：非会员
     */
    public String is_member;
    /**
     * 1：公开群, 0:私密群
     */
    public String is_public;
    /**
     * 昨日签到人数
     */
    public String club_yesterday_sign;
    /**
     * 昨日新增成员数
     */
    @SerializedName("new_member_num")
    public String newMemberNum;
    /**
     * post_num 昨日新增发帖数
     */
    @SerializedName("post_num")
    public String postNum;
    /**
     * 昨日新增互动数
     */
    @SerializedName("interact_num")
    public String interactNum;

    public ClubInfoData() {
    }

    /**
     * One readString per field, in the order writeToParcel writes them. A new field has to be
     * added at the same position in both methods, or every later field shifts.
     */
    protected ClubInfoData(Parcel in) {
        club_id = in.readString();
        club_rank = in.readString();
        club_logo = in.readString();
        club_name = in.readString();
        club_intro = in.readString();
        club_notice = in.readString();
        member_num = in.readString();
        video_num = in.readString();
        activity_num = in.readString();
        club_award = in.readString();
        notice_time = in.readString();
        club_category = in.readString();
        is_owner = in.readString();
        qq = in.readString();
        qq_group_key = in.readString();
        invite_link = in.readString();
        notice_link = in.readString();
        slogan = in.readString();
        award_url = in.readString();
        is_member = in.readString();
        is_public = in.readString();
        club_yesterday_sign = in.readString();
        newMemberNum = in.readString();
        postNum = in.readString();
        interactNum = in.readString();
    }

    /**
     * True only when is_owner is exactly "1"; null or empty gives false. Per the field comment,
     * admins are reported as 0, so this singles out the owner alone.
     */
    public boolean isClubOwner() {
        return !TextUtils.isEmpty(is_owner) && "1".equals(is_owner);
    }

    /**
     * Only "1" means member; null or any other value counts as not a member.
     */
    public boolean isMember() {
        return "1".equals(is_member);
    }

    public static final Creator<ClubInfoData> CREATOR = new Creator<ClubInfoData>() {
        @Override
        public ClubInfoData createFromParcel(Parcel source) {
            return new ClubInfoData(source);
        }

        @Override
        public ClubInfoData[] newArray(int size) {
            return new ClubInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.club_id);
        dest.writeString(this.club_rank);
        dest.writeString(this.club_logo);
        dest.writeString(this.club_name);
        dest.writeString(this.club_intro);
        dest.writeString(this.club_notice);
        dest.writeString(this.member_num);
        dest.writeString(this.video_num);
        dest.writeString(this.activity_num);
        dest.writeString(this.club_award);
        dest.writeString(this.notice_time);
        dest.writeString(this.club_category);
        dest.writeString(this.is_owner);
        dest.writeString(this.qq);
        dest.writeString(this.qq_group_key);
        dest.writeString(this.invite_link);
        dest.writeString(this.notice_link);
        dest.writeString(this.slogan);
        dest.writeString(this.award_url);
        dest.writeString(this.is_member);
        dest.writeString(this.is_public);
        dest.writeString(this.club_yesterday_sign);
        dest.writeString(this.newMemberNum);
        dest.writeString(this.postNum);
        dest.writeString(this.interactNum);
    }
}
