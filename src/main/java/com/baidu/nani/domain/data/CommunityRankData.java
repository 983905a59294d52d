/*
 * Rank position and leaderboard link for a community, both kept as strings; ActivityItemData holds
 * one of these as club_rank. The parcel round trip writes rank_pos and then rank_url, and the
 * Parcel constructor reads them in that same order.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CommunityRankData implements Parcelable, IData {

    public String rank_pos; //排名
    public String rank_url; //排行榜链接

    public CommunityRankData() {
    }

    protected CommunityRankData(Parcel in) {
        rank_pos = in.readString();
        rank_url = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rank_pos);
        dest.writeString(rank_url);
    }
}
