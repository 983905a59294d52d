/*
 * Carries one banner entry (id, title, description, link and picture URL) and exposes the picture
 * and link through the BannerItem interface of the scroll banner widget. It can be passed through
 * a Parcel, with the five strings written and read back in the same order.
 */
package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.widget.scrollbanner.BannerItem;

public class BannerItemData implements Parcelable, IData, BannerItem {

    public String banner_id;
    public String title;
    public String description;
    public String link_url;
    public String pic_url;

    public BannerItemData() {
    }

    /**
     * The banner widget takes its image location from pic_url, returned as stored, which may be
     * null.
     */
    @Override
    public String getImageUrl() {
        return pic_url;
    }

    /**
     * The jump target handed to the banner widget is link_url, unchanged.
     */
    @Override
    public String getJumpUri() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return banner_id;
    }

    public String getDescriction(){return description;}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banner_id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.link_url);
        dest.writeString(this.pic_url);
    }

    /**
     * The reads must follow writeToParcel's order exactly: id, title, description, link, picture.
     */
    protected BannerItemData(Parcel in) {
        this.banner_id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.link_url = in.readString();
        this.pic_url = in.readString();
    }

    public static final Parcelable.Creator<BannerItemData> CREATOR = new Parcelable
            .Creator<BannerItemData>() {
        @Override
        public BannerItemData createFromParcel(Parcel source) {
            return new BannerItemData(source);
        }

        @Override
        public BannerItemData[] newArray(int size) {
            return new BannerItemData[size];
        }
    };
}
