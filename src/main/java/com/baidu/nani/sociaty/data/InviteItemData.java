/*
 * Holds one invitation record as twelve string fields and makes it Parcelable, so it can be put
 * into an Intent or Bundle and rebuilt on the other side. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, because a Parcel is read back by position. CREATOR is
 * the entry point Android uses to rebuild single instances and arrays.
 */
package com.baidu.nani.sociaty.data;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteItemData implements Parcelable {
    public String member_id;
    public String union_id;
    public String union_name;
    public String cdr_uid;
    public String cdr_name_show;
    public String cdr_uname;
    public String cdr_portrait;
    public String status;
    public String create_time;

    public String sheet_id;
    public String letter_id;
    public String cdr_nick_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, field for field. A
        // new field has to be appended at the same position in both places; otherwise every later
        // value shifts into the wrong field.
        dest.writeString(this.member_id);
        dest.writeString(this.union_id);
        dest.writeString(this.union_name);
        dest.writeString(this.cdr_uid);
        dest.writeString(this.cdr_name_show);
        dest.writeString(this.cdr_uname);
        dest.writeString(this.cdr_portrait);
        dest.writeString(this.status);
        dest.writeString(this.create_time);
        dest.writeString(this.sheet_id);
        dest.writeString(this.letter_id);
        dest.writeString(this.cdr_nick_name);
    }

    public InviteItemData() {
    }

    /**
     * Reads the strings back in exactly the sequence writeToParcel wrote them. A field that was
     * written as null comes back as null.
     */
    protected InviteItemData(Parcel in) {
        this.member_id = in.readString();
        this.union_id = in.readString();
        this.union_name = in.readString();
        this.cdr_uid = in.readString();
        this.cdr_name_show = in.readString();
        this.cdr_uname = in.readString();
        this.cdr_portrait = in.readString();
        this.status = in.readString();
        this.create_time = in.readString();
        this.sheet_id = in.readString();
        this.letter_id = in.readString();
        this.cdr_nick_name = in.readString();
    }

    public static final Parcelable.Creator<InviteItemData> CREATOR = new Parcelable.Creator<InviteItemData>() {
        @Override
        public InviteItemData createFromParcel(Parcel source) {
            return new InviteItemData(source);
        }

        @Override
        public InviteItemData[] newArray(int size) {
            return new InviteItemData[size];
        }
    };
}
