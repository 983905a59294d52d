/*
 * Holds a user's fields as the server names them and carries them between components through
 * Parcel. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them: 22 strings, then rank as an int, then enter_time as a long. A field added to one side and
 * not the other, or at a different place, shifts every value read after it.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.StringUtils2;

/**
 * A user as the server describes one: in lists, on person pages, as a video's author or a club member.
 * Flags such as is_follow are "1" for yes. rank is the member rank in a club (2 leader, 1 manager, 0
 * member); enter_time is when the member joined, in seconds.
 */
public class UserItemData implements IData, Parcelable {
    public String user_id;
    public String user_name;
    public String name_show;
    public String portrait;
    public String nani_id;
    public String gender;
    public String birth;
    public String age;
    public String constellation;
    public String intro;
    public String brief;
    public String remark;
    public String other;
    public String is_follow;
    public String is_fans;
    public String is_video_warmer;
    /**
     * Counts are kept as the server's strings, not parsed numbers.
     */
    public String follow_num;
    public String fans_num;
    public String agree_num;
    public String favor_num;
    public String club_num;
    public String video_num;
    /**
     * Left at the int default 0 when not set, which reads as an ordinary member.
     */
    public int rank;
    public long enter_time;

    public UserItemData() {
    }

    /**
     * name_show, or user_name when there is none.
     */
    public String getUserShowName() {
        // Falls back to user_name whenever StringUtils2.isEmpty says name_show is empty; user_name
        // itself is not checked.
        return StringUtils2.isEmpty(name_show) ? user_name : name_show;
    }

    protected UserItemData(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        name_show = in.readString();
        portrait = in.readString();
        nani_id = in.readString();
        gender = in.readString();
        birth = in.readString();
        age = in.readString();
        constellation = in.readString();
        intro = in.readString();
        brief = in.readString();
        remark = in.readString();
        other = in.readString();
        is_follow = in.readString();
        is_fans = in.readString();
        is_video_warmer = in.readString();
        follow_num = in.readString();
        fans_num = in.readString();
        agree_num = in.readString();
        favor_num = in.readString();
        club_num = in.readString();
        video_num = in.readString();
        rank = in.readInt();
        enter_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(name_show);
        dest.writeString(portrait);
        dest.writeString(nani_id);
        dest.writeString(gender);
        dest.writeString(birth);
        dest.writeString(age);
        dest.writeString(constellation);
        dest.writeString(intro);
        dest.writeString(brief);
        dest.writeString(remark);
        dest.writeString(other);
        // The flags travel as strings, so a missing value stays null on the other side rather than
        // turning into "0".
        dest.writeString(is_follow);
        dest.writeString(is_fans);
        dest.writeString(is_video_warmer);
        dest.writeString(follow_num);
        dest.writeString(fans_num);
        dest.writeString(agree_num);
        dest.writeString(favor_num);
        dest.writeString(club_num);
        dest.writeString(video_num);
        dest.writeInt(rank);
        dest.writeLong(enter_time);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; it rebuilds an item through the protected parcel
     * constructor.
     */
    public static final Creator<UserItemData> CREATOR = new Creator<UserItemData>() {
        @Override
        public UserItemData createFromParcel(Parcel in) {
            return new UserItemData(in);
        }

        @Override
        public UserItemData[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new UserItemData[size];
        }
    };
}
