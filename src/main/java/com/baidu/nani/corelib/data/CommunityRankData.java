/*
 * Holds a rank position and a rank URL as strings. They are parceled as two strings and read back
 * in the order written. ActivityItemData keeps one of these as club_rank.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;

public class CommunityRankData implements Parcelable, IData {

    public String rank_pos; // 排行位置
    public String rank_url; // 排行Url

    public CommunityRankData() {
    }

    /**
     * Reads rank_pos, then rank_url, matching writeToParcel. Swapping the order on either side
     * would exchange the two values.
     */
    protected CommunityRankData(Parcel in) {
        rank_pos = in.readString();
        rank_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank_pos);
        dest.writeString(rank_url);
    }

    public static final Creator<CommunityRankData> CREATOR = new Creator<CommunityRankData>() {
        @Override
        public CommunityRankData createFromParcel(Parcel in) {
            return new CommunityRankData(in);
        }

        @Override
        public CommunityRankData[] newArray(int size) {
            return new CommunityRankData[size];
        }
    };
}
