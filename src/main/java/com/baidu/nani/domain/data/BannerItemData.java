/*
 * One banner entry with an id, text, and link and picture URLs, made Parcelable so it can be
 * passed in Intents or Bundles. writeToParcel and the Parcel constructor share one field order,
 * and CREATOR builds instances from that order.
 */
package com.baidu.nani.domain.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerItemData implements Parcelable, IData {
    public String banner_id;
    public String title;
    public String description;
    public String link_url;
    public String pic_url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(banner_id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(link_url);
        dest.writeString(pic_url);
    }

    public BannerItemData() {

    }

    /**
     * The five reads must stay in the same order as the writes in writeToParcel. Inserting a field
     * in only one of the two places misaligns every later string.
     */
    protected BannerItemData(Parcel in) {
        banner_id = in.readString();
        title = in.readString();
        description = in.readString();
        link_url = in.readString();
        pic_url = in.readString();
    }

    public static final Creator<BannerItemData> CREATOR = new Creator<BannerItemData>() {
        @Override
        public BannerItemData createFromParcel(Parcel in) {
            return new BannerItemData(in);
        }

        @Override
        public BannerItemData[] newArray(int size) {
            return new BannerItemData[size];
        }
    };
}
