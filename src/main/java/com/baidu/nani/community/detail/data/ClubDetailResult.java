/*
 * Gson-mapped response for a club detail page, with the payload under the JSON key "data". getData
 * never returns null: it falls back to an empty Data. Data holds the page contents. ActivityDate
 * holds the club's current activity and can travel through a Parcel.
 */
package com.baidu.nani.community.detail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.data.CommunityRankData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailResult extends EntityWrapper {
    public static final String TPYE_MEMBER_STATUS_NO = "0";
    public static final String TPYE_MEMBER_STATUS_IN = "1";
    public static final String TPYE_MEMBER_STATUS_YES = "2";
    public static final String TPYE_MEMBER_STATUS_REFUSE = "3";

    @SerializedName("data")
    public Data data;

    @Override
    public IData getData() {
        // When "data" is missing, a new empty Data is built on every call and is never stored, so
        // callers always get a non-null object.
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        /**
         * Non-null on any freshly constructed Data, including the empty fallback from getData.
         */
        public CommunityRankData rank = new CommunityRankData();
        public ClubInfoData club_info;
        @SerializedName("activity")
        public ActivityDate activity;
        public List<BannerItemData> banner;
        /**
         * Compared against the TPYE_MEMBER_STATUS constants. ClubDetailActivityHeader starts video
         * recording only when this equals TPYE_MEMBER_STATUS_YES ("2").
         */
        public String member_status;

        public List<VideoItemData> video_feed;
        public int has_more;
        /**
         * Read by ClubDetailActivityHeader when no activity exists: 0 hides the card, a positive
         * value shows the send-activity entries, and a negative value hides them but keeps the
         * card.
         */
        public int is_manager;
        public List<UserItemData> vip_user;
        public List<UserItemData> manager;//管理员
        public List<UserItemData> vice_manager;
    }

    public static class ActivityDate implements Parcelable, IData {
        public ActivityItemData act_info;
        public ArrayList<VideoItemData> video_list;
        public String has_more;
        public int type;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the same order the Parcel constructor reads them; changing one
            // side without the other misreads every later field.
            dest.writeParcelable(this.act_info, flags);
            dest.writeTypedList(this.video_list);
            dest.writeString(this.has_more);
            dest.writeInt(this.type);
        }

        public ActivityDate() {
        }

        protected ActivityDate(Parcel in) {
            this.act_info = in.readParcelable(ActivityItemData.class.getClassLoader());
            this.video_list = in.createTypedArrayList(VideoItemData.CREATOR);
            this.has_more = in.readString();
            this.type = in.readInt();
        }

        /**
         * Rebuilds instances through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<ActivityDate> CREATOR = new Parcelable.Creator<ActivityDate>() {
            @Override
            public ActivityDate createFromParcel(Parcel source) {
                return new ActivityDate(source);
            }

            @Override
            public ActivityDate[] newArray(int size) {
                return new ActivityDate[size];
            }
        };
    }
}
