/*
 * Monthly account summary made of five string fields. It is both a response payload (IData) and a
 * Parcelable that can be passed between screens. Writing and reading are positional and must list
 * the fields in the same order.
 */
package com.baidu.nani.sociaty.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;

public class SociatyAccountData implements Parcelable, IData {
    public String month;
    public String video_num;
    public String good_num;
    public String grade;
    public String balance_cny;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the reading constructor. A field reordered or inserted on
        // one side only would shift month, video_num and the rest into the wrong fields.
        dest.writeString(this.month);
        dest.writeString(this.video_num);
        dest.writeString(this.good_num);
        dest.writeString(this.grade);
        dest.writeString(this.balance_cny);
    }

    public SociatyAccountData() {
    }

    protected SociatyAccountData(Parcel in) {
        this.month = in.readString();
        this.video_num = in.readString();
        this.good_num = in.readString();
        this.grade = in.readString();
        this.balance_cny = in.readString();
    }

    public static final Parcelable.Creator<SociatyAccountData> CREATOR = new Parcelable.Creator<SociatyAccountData>() {
        @Override
        public SociatyAccountData createFromParcel(Parcel source) {
            return new SociatyAccountData(source);
        }

        @Override
        public SociatyAccountData[] newArray(int size) {
            return new SociatyAccountData[size];
        }
    };
}
