/*
 * Holds three integer permission flags for a club member and makes them both Parcelable and
 * Serializable. writeToParcel and the Parcel constructor must keep the same field order, because a
 * parcel is read back by position.
 */
package com.baidu.nani.community.permission;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClubMemberPermission implements Parcelable, Serializable {

    public int can_rm_member;

    public int can_set_remark;

    public int can_set_vice_manager;

    protected ClubMemberPermission(Parcel in) {
        can_rm_member = in.readInt();
        can_set_remark = in.readInt();
        can_set_vice_manager = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(can_rm_member);
        dest.writeInt(can_set_remark);
        dest.writeInt(can_set_vice_manager);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; it hands the parcel to the
     * protected constructor.
     */
    public static final Parcelable.Creator<ClubMemberPermission> CREATOR = new Parcelable.Creator<ClubMemberPermission>() {
        @Override
        public ClubMemberPermission[] newArray(int size) {
            return new ClubMemberPermission[size];
        }

        @Override
        public ClubMemberPermission createFromParcel(Parcel buf) {
            return new ClubMemberPermission(buf);
        }
    };
}
