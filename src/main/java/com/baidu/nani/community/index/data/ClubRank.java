/*
 * Describes a titled ranking with its URL and a list of ClubListItem entries. It is parcelled as
 * two strings followed by a typed list, and the list is rebuilt with ClubListItem.CREATOR in the
 * same order.
 */
package com.baidu.nani.community.index.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

public class ClubRank implements Parcelable, IData {
    public String rank_title;
    public String rank_url;
    public List<ClubListItem> rank_club;

    protected ClubRank(Parcel in) {
        rank_title = in.readString();
        rank_url = in.readString();
        // If the writer passed a null list, writeTypedList marks it as absent and
        // createTypedArrayList gives null, so rank_club can be null after unparcelling.
        rank_club = in.createTypedArrayList(ClubListItem.CREATOR);
    }

    public static final Creator<ClubRank> CREATOR = new Creator<ClubRank>() {
        @Override
        public ClubRank createFromParcel(Parcel in) {
            return new ClubRank(in);
        }

        @Override
        public ClubRank[] newArray(int size) {
            return new ClubRank[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank_title);
        dest.writeString(rank_url);
        dest.writeTypedList(rank_club);
    }
}
