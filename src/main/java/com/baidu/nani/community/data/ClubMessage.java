/*
 * One club notice or membership-application message, readable as a Parcelable. String codes from
 * the server are exposed as booleans: status through isUntreated, isAudited, isRejected and
 * isExpired. button_type is parsed to an int and checked by four type methods that pick which
 * button the message carries, while button_data holds the target ids or links. The nested
 * ButtonData parcels its own four strings, and the outer message writes it last with
 * writeParcelable.
 */
package com.baidu.nani.community.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.util.ParseUtils;

public class ClubMessage implements Parcelable, IData{
    /**
     * It is not written to the parcel, so an unparceled message always has it false.
     */
    public transient boolean isRefresh; // 是否更新数据，客户端用

    public String user_id;
    public String msg_id;
    public String sid;
    public String msg_type;
    public String msg_title;
    public String msg_content;
    public String op_uid;
    public String op_time;
    public String op_uname;
    public String op_portrait;
    public String apply_id;
    public String club_id;
    public String status;  //1 未处理，2 已同意，3 未通过，4 已过期
    public ButtonData button_data;
    /**
     * Private, so callers read it only as the number from getButtonType.
     */
    private String button_type; //  1 没有按钮， 2 兴趣社，3 排行榜，4 活动

    protected ClubMessage(Parcel in) {
        user_id = in.readString();
        msg_id = in.readString();
        sid = in.readString();
        msg_type = in.readString();
        msg_title = in.readString();
        msg_content = in.readString();
        op_uid = in.readString();
        op_time = in.readString();
        op_uname = in.readString();
        op_portrait = in.readString();
        apply_id = in.readString();
        club_id = in.readString();
        status = in.readString();
        button_type = in.readString();
        // The class loader of ButtonData lets the parcel find ButtonData's CREATOR; a null
        // button_data written by writeParcelable reads back as null.
        button_data = in.readParcelable(ButtonData.class.getClassLoader());
    }

    public boolean isUntreated() {
        // TextUtils.equals accepts null, so a null status makes all four status checks false.
        return TextUtils.equals(status, "1");
    }

    public boolean isAudited() {
        return TextUtils.equals(status, "2");
    }

    public boolean isRejected() {
        return TextUtils.equals(status, "3");
    }

    public boolean isExpired() {
        return TextUtils.equals(status, "4");
    }

    public boolean isNoButtonType() {
        return getButtonType() == 1;
    }

    public boolean isClubType() {
        return getButtonType() == 2;
    }

    public boolean isRankType() {
        return getButtonType() == 3;
    }

    public boolean isActType() {
        return getButtonType() == 4;
    }

    public int getButtonType() {
        // 1 is the default handed to ParseUtils.parseIntOrDefault, the same code that
        // isNoButtonType checks for. For example, "3" parses to 3, so only isRankType is true.
        return ParseUtils.parseIntOrDefault(button_type, 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(msg_id);
        dest.writeString(sid);
        dest.writeString(msg_type);
        dest.writeString(msg_title);
        dest.writeString(msg_content);
        dest.writeString(op_uid);
        dest.writeString(op_time);
        dest.writeString(op_uname);
        dest.writeString(op_portrait);
        dest.writeString(apply_id);
        dest.writeString(club_id);
        dest.writeString(status);
        dest.writeString(button_type);
        dest.writeParcelable(button_data, flags);
    }

    public static final Creator<ClubMessage> CREATOR = new Creator<ClubMessage>() {
        @Override
        public ClubMessage createFromParcel(Parcel source) {
            return new ClubMessage(source);
        }

        @Override
        public ClubMessage[] newArray(int size) {
            return new ClubMessage[size];
        }
    };

    public static class   ButtonData implements Parcelable, IData{
        public String club_id;
        public String rank_url;
        public String activity_id;
        public String activity_name;

        /**
         * Reads the four strings in the order writeToParcel below writes them.
         */
        protected ButtonData(Parcel in) {
            club_id = in.readString();
            rank_url = in.readString();
            activity_id = in.readString();
            activity_name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(club_id);
            dest.writeString(rank_url);
            dest.writeString(activity_id);
            dest.writeString(activity_name);
        }

        public static final Creator<ButtonData> CREATOR = new Creator<ButtonData>() {
            @Override
            public ButtonData createFromParcel(Parcel source) {
                return new ButtonData(source);
            }

            @Override
            public ButtonData[] newArray(int size) {
                return new ButtonData[size];
            }
        };
    }
}
