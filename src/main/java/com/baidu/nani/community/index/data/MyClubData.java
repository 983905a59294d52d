/*
 * Holds the club index response: the user's clubs, categories, banners, an optional rank block,
 * the selected category id and two flags sent as "1" strings. writeToParcel writes the three typed
 * lists, then the nested ClubRank, then the strings, and the Parcel constructor reads them back in
 * that same order. The flags are private and are read only through hasMore and hasClub.
 */
package com.baidu.nani.community.index.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.data.BannerItemData;
import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

public class MyClubData implements Parcelable, IData {
    public List<ClubListItem> list;
    public List<ClubCategory> category;
    public List<BannerItemData> banner;
    public ClubRank rank;
    public String current_category_id;
    private String has_more;
    private String has_club;

    public boolean hasMore() {
        //1 有更多数据
        return TextUtils.equals(has_more, "1");
    }

    /**
     * True only for exactly "1"; null, empty or any other value means the user has no club.
     */
    public boolean hasClub() {
        return TextUtils.equals(has_club, "1");
    }

    protected MyClubData(Parcel in) {
        list = in.createTypedArrayList(ClubListItem.CREATOR);
        category = in.createTypedArrayList(ClubCategory.CREATOR);
        banner = in.createTypedArrayList(BannerItemData.CREATOR);
        // readParcelable needs a class loader that can resolve ClubRank, and gives back null when
        // writeParcelable was given a null rank.
        rank = in.readParcelable(ClubRank.class.getClassLoader());
        current_category_id = in.readString();
        has_more = in.readString();
        has_club = in.readString();
    }

    public static final Creator<MyClubData> CREATOR = new Creator<MyClubData>() {
        @Override
        public MyClubData createFromParcel(Parcel in) {
            return new MyClubData(in);
        }

        @Override
        public MyClubData[] newArray(int size) {
            return new MyClubData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeTypedList(category);
        dest.writeTypedList(banner);
        // The flags are passed on unchanged so the nested rank is written under the same
        // parcelling mode as this object.
        dest.writeParcelable(rank, flags);
        dest.writeString(current_category_id);
        dest.writeString(has_more);
        dest.writeString(has_club);
    }
}
