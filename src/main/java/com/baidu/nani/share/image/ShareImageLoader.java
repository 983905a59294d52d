package com.baidu.nani.share.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;

/**
 * Loads the web pictures that go along with a share (thumbnails), through Glide. It is called off
 * the main thread.
 */
public class ShareImageLoader {

    /**
     * Returns the picture at url, or null when it can't be had.
     */
    public Bitmap loadBitmap(Context context, String url) {
        try {
            return Glide.with(context).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
