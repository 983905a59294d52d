/*
 * Defines the response for discover and activity-list pages. Data carries banners, ranks, paging
 * and club permission flags, and a list of Cell entries. Each Cell groups one activity with its
 * videos, its own paging flag and a type. Cell is Parcelable, and its fields are written and read
 * in one fixed order.
 */
package com.baidu.nani.discover.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.community.data.ClubInfoData;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页面数据
 */
public class DiscoverResult extends EntityWrapper {
    public Data data;

    @Override
    public Data getData() {
        // Never returns null: a missing data block yields an empty Data whose fields are all null,
        // so callers still need null checks on the lists.
        return data == null ? new Data() : data;
    }

    public static class Data implements IData {
        public String has_more;
        public List<BannerItemData> banner;
        public List<UserItemData> rank;
        public List<DiscoverResult.Cell> list;
        public Cell.ClubPermission permission;
        public String member_status;
    }


    public static class Cell implements Parcelable, IData {
        public ActivityItemData act_info;
        public ArrayList<VideoItemData> video_list;
        public String has_more;
        public ClubPermission permission;
        public int type;

        public ClubInfoData clubInfoData;

        public Cell() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.act_info, flags);
            dest.writeTypedList(this.video_list);
            dest.writeString(this.has_more);
            dest.writeSerializable(this.permission);
            dest.writeInt(this.type);
        }

        protected Cell(Parcel in) {
            this.act_info = in.readParcelable(ActivityItemData.class.getClassLoader());
            // Uses VideoItemData.CREATOR to rebuild the typed list written by writeTypedList.
            this.video_list = in.createTypedArrayList(VideoItemData.CREATOR);
            this.has_more = in.readString();
            this.permission = (ClubPermission) in.readSerializable();
            this.type = in.readInt();
        }

        /**
         * Lets the platform rebuild Cell instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>() {
            @Override
            public Cell createFromParcel(Parcel source) {
                return new Cell(source);
            }

            @Override
            public Cell[] newArray(int size) {
                return new Cell[size];
            }
        };

        /**
         * Both permission flags arrive as strings, not booleans.
         */
        public static class ClubPermission implements IData {
            public String can_create_activity;
            public String can_set_outer_activity;
        }
    }
}
