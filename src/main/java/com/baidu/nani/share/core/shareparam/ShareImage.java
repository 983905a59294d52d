package com.baidu.nani.share.core.shareparam;

import android.graphics.Bitmap;

import java.io.File;

/**
 * An image to share: a bitmap in memory, a local file or a web address (any of them may be set).
 */
public class ShareImage {
    private String netImageUrl;
    private File localFile;
    private Bitmap bitmap;

    public ShareImage(String netImageUrl) {
        this.netImageUrl = netImageUrl;
    }

    public ShareImage(File localFile) {
        this.localFile = localFile;
    }

    public ShareImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
