package com.baidu.nani.corelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A video material that can be spliced into a recording: its id, name, cover and the video file.
 */
public class MaterialData implements Serializable, Parcelable {
    public String material_id;
    public String material_name;
    public String cover_url;
    public String material_url;
    /** Marked when it is the material the video being copied used. */
    public transient boolean isSame;

    public MaterialData() {
    }

    protected MaterialData(Parcel in) {
        material_id = in.readString();
        material_name = in.readString();
        cover_url = in.readString();
        material_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(material_id);
        dest.writeString(material_name);
        dest.writeString(cover_url);
        dest.writeString(material_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialData> CREATOR = new Creator<MaterialData>() {
        @Override
        public MaterialData createFromParcel(Parcel in) {
            return new MaterialData(in);
        }

        @Override
        public MaterialData[] newArray(int size) {
            return new MaterialData[size];
        }
    };
}
