package com.baidu.nani.record.editvideo.data;

import android.graphics.RectF;

import com.google.gson.annotations.SerializedName;

/**
 * A cover pendant: types 0 to 3 are the built-in text styles (0 removes the pendant), higher
 * types are pictures from the server (c/f/video/pendant) with a text area on them.
 */
public class PendantData {
    @SerializedName("id")
    public String id;
    @SerializedName("img")
    public String img;
    @SerializedName("type")
    public int pendantType;
    /**
     * The text area as "left,top,right,bottom", each a fraction of the picture's width or height.
     */
    @SerializedName("text_rect")
    public String textRect;
    /**
     * The text area parsed from textRect by setTextLocation; the whole picture when textRect is
     * missing or malformed.
     */
    public transient RectF textLocation;

    public PendantData(int pendantType) {
        this.pendantType = pendantType;
    }

    public void setTextLocation() {
        RectF location = new RectF(0f, 0f, 1f, 1f);
        if (textRect != null) {
            String[] parts = textRect.split(",");
            if (parts.length == 4) {
                try {
                    location.set(Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim()),
                            Float.parseFloat(parts[2].trim()), Float.parseFloat(parts[3].trim()));
                } catch (NumberFormatException e) {
                    location.set(0f, 0f, 1f, 1f);
                }
            }
        }
        textLocation = location;
    }
}
