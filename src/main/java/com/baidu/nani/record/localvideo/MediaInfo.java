package com.baidu.nani.record.localvideo;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * A local video as MediaInfoParser reads it: path, duration in milliseconds and the displayed
 * size (rotation applied). The thumbnail is decoded on the first getThumbnail call, which is slow
 * and belongs off the main thread; hasThumbnail tells whether that has happened.
 */
public class MediaInfo {
    private final String path;
    private final long duration;
    private final int width;
    private final int height;
    private volatile Bitmap thumbnail;
    private volatile boolean thumbnailLoaded;

    public MediaInfo(String path, long duration, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean hasThumbnail() {
        return thumbnailLoaded && thumbnail != null;
    }

    public Bitmap getThumbnail() {
        if (!thumbnailLoaded) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            thumbnailLoaded = true;
        }
        return thumbnail;
    }
}
