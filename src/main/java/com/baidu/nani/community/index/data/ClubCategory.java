/*
 * Carries a category id and display value across a Parcel, reading them back in the same order
 * they were written.
 */
package com.baidu.nani.community.index.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;

/**
 * One club category tab: its id and the name shown on the tab.
 */
public class ClubCategory implements Parcelable, IData {
    public String id;
    public String value;

    /**
     * Reads id and then value, matching writeToParcel; changing either order would swap the two
     * fields.
     */
    protected ClubCategory(Parcel in) {
        id = in.readString();
        value = in.readString();
    }

    public static final Creator<ClubCategory> CREATOR = new Creator<ClubCategory>() {
        @Override
        public ClubCategory createFromParcel(Parcel in) {
            return new ClubCategory(in);
        }

        @Override
        public ClubCategory[] newArray(int size) {
            return new ClubCategory[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means there are no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
    }
}
