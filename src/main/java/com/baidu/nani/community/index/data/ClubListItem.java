/*
 * Holds one club row as plain strings and carries it between components through Android's Parcel
 * mechanism, on its own or inside the ClubRank and MyClubData lists. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them. The type field is never parcelled, so
 * every copy rebuilt from a Parcel gets the field default of 1.
 */
package com.baidu.nani.community.index.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.nani.corelib.entity.result.IData;

public class ClubListItem implements Parcelable, IData {
    public String club_id;
    public String club_name;
    public String club_logo;
    public String member_num;
    public String video_num;
    public String club_cover;
    public String club_rank;
    public String rank_url;
    /**
     * Kept as the raw server string; callers read ownership only through isOwner, where exactly
     * "1" means owner.
     */
    private String is_owner;

    /**
     * Only the int constructor changes this; instances created from a Parcel keep 1 because the
     * field initializer runs before the Parcel constructor body.
     */
    public int type = 1;

    public ClubListItem(int type) {
        this.type = type;
    }

    /**
     * TextUtils.equals treats null safely, so a missing flag, "0" or any other text gives false.
     */
    public boolean isOwner() {
        return TextUtils.equals(is_owner, "1");
    }

    /**
     * The read sequence must match writeToParcel field for field; a field added to one method must
     * be added at the same position in the other.
     */
    protected ClubListItem(Parcel in) {
        club_id = in.readString();
        club_name = in.readString();
        club_logo = in.readString();
        member_num = in.readString();
        video_num = in.readString();
        club_cover = in.readString();
        club_rank = in.readString();
        rank_url = in.readString();
        is_owner = in.readString();
    }

    /**
     * Besides normal unparcelling, ClubRank and MyClubData pass this CREATOR to
     * createTypedArrayList to rebuild their lists.
     */
    public static final Creator<ClubListItem> CREATOR = new Creator<ClubListItem>() {
        @Override
        public ClubListItem createFromParcel(Parcel in) {
            return new ClubListItem(in);
        }

        @Override
        public ClubListItem[] newArray(int size) {
            return new ClubListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(club_id);
        dest.writeString(club_name);
        dest.writeString(club_logo);
        dest.writeString(member_num);
        dest.writeString(video_num);
        dest.writeString(club_cover);
        dest.writeString(club_rank);
        dest.writeString(rank_url);
        dest.writeString(is_owner);
    }
}
