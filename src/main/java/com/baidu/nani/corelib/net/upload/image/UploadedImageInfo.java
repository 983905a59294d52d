package com.baidu.nani.corelib.net.upload.image;

import java.io.Serializable;

/**
 * A picture the server now keeps: its id, where it is served and its size.
 */
public class UploadedImageInfo implements Serializable {
    private String pic_id;
    private String pic_url;
    private int width;
    private int height;

    public String getPic_id() {
        return pic_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
