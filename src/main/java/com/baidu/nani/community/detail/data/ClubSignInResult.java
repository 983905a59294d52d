/*
 * Gson maps the JSON "data" object of a club sign-in response into Data, whose three values are
 * kept as strings. Data is also Parcelable, so the result can be written into a Parcel and rebuilt
 * from one.
 */
package com.baidu.nani.community.detail.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.google.gson.annotations.SerializedName;

public class ClubSignInResult extends EntityWrapper {

    @SerializedName("data")
    public Data data;

    /**
     * The return type is narrowed from IData to Data, so callers get the sign-in fields without a
     * cast.
     */
    @Override
    public Data getData() {
        return data;
    }


    public static class Data implements IData, Parcelable {

        @SerializedName("total_sign")
        public String totalSign;

        @SerializedName("accumulate_sign")
        public String accumulateSign;

        @SerializedName("level")
        public String level;

        /**
         * Fields are read in the same order writeToParcel writes them. Reordering either method
         * without the other swaps values between fields.
         */
        protected Data(Parcel in) {
            totalSign = in.readString();
            accumulateSign = in.readString();
            level = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR to rebuild a Data, or an array of them, from a
         * Parcel.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Zero means the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(totalSign);
            dest.writeString(accumulateSign);
            dest.writeString(level);
        }
    }
}
