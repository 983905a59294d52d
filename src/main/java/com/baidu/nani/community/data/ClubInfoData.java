/*
 * Holds one club's profile as strings and moves it between Android components as a Parcelable.
 * isClubOwner turns the is_owner flag into a boolean. writeToParcel and the Parcel constructor
 * copy all nineteen fields in one fixed order, and CREATOR uses that constructor to rebuild
 * instances.
 */
package com.baidu.nani.community.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;

public class ClubInfoData implements Parcelable, IData {
    public String club_rank;
    public String club_logo;
    public String club_intro;
    public String club_notice;
    public String member_num;
    public String video_num;
    public String activity_num;
    public String club_award;
    public String club_name;
    /**
     * Starts empty rather than null for objects built with the no-arg constructor; the Parcel
     * constructor overwrites it with whatever was written.
     */
    public String club_id = "";
    public String notice_time;
    public String club_category; // 兴趣社 category_id
    public String is_owner;  //1 user 是 club 的馆长，0 非馆长
    public String qq;
    public String qq_group_key;  // QQ群唯一标识
    public String invite_link;  // 邀请好友链接
    public String notice_link;  // 公告链接
    public String slogan;
    public String award_url;

    public boolean isClubOwner() {
        // Only the exact string "1" counts as owner; "0", null or any other value gives false.
        return !TextUtils.isEmpty(is_owner) && "1".equals(is_owner);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.club_rank);
        dest.writeString(this.club_logo);
        dest.writeString(this.club_intro);
        dest.writeString(this.club_notice);
        dest.writeString(this.member_num);
        dest.writeString(this.video_num);
        dest.writeString(this.activity_num);
        dest.writeString(this.club_award);
        dest.writeString(this.club_name);
        dest.writeString(this.club_id);
        dest.writeString(this.notice_time);
        dest.writeString(this.club_category);
        dest.writeString(this.is_owner);
        dest.writeString(this.qq);
        dest.writeString(this.qq_group_key);
        dest.writeString(this.invite_link);
        dest.writeString(this.notice_link);
        dest.writeString(this.slogan);
        dest.writeString(this.award_url);
    }

    public ClubInfoData() {
    }

    protected ClubInfoData(Parcel in) {
        this.club_rank = in.readString();
        this.club_logo = in.readString();
        this.club_intro = in.readString();
        this.club_notice = in.readString();
        this.member_num = in.readString();
        this.video_num = in.readString();
        this.activity_num = in.readString();
        this.club_award = in.readString();
        this.club_name = in.readString();
        this.club_id = in.readString();
        this.notice_time = in.readString();
        this.club_category = in.readString();
        this.is_owner = in.readString();
        this.qq = in.readString();
        this.qq_group_key = in.readString();
        this.invite_link = in.readString();
        this.notice_link = in.readString();
        this.slogan = in.readString();
        this.award_url = in.readString();
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public static
     * final and named CREATOR.
     */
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
}
