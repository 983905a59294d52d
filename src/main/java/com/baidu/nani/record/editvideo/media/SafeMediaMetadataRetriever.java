package com.baidu.nani.record.editvideo.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.Closeable;

/**
 * A MediaMetadataRetriever that never throws: a file it cannot open gives null metadata and null
 * frames, and release may be called any number of times.
 */
public class SafeMediaMetadataRetriever implements Closeable {
    private MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean sourceSet;

    /**
     * The platform retriever decodes frames with the device's hardware codecs already; there is
     * nothing to switch on.
     */
    public void enableGpu() {
    }

    public void setDataSource(String path) {
        try {
            retriever.setDataSource(path);
            sourceSet = true;
        } catch (RuntimeException e) {
            sourceSet = false;
        }
    }

    public String extractMetadata(int keyCode) {
        if (!sourceSet) {
            return null;
        }
        try {
            return retriever.extractMetadata(keyCode);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * timeUs is in microseconds; the nearest sync frame is returned.
     */
    public Bitmap getFrameAtTime(long timeUs) {
        if (!sourceSet) {
            return null;
        }
        try {
            return retriever.getFrameAtTime(timeUs);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Bitmap getFrameAtTime() {
        return getFrameAtTime(-1);
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released by the platform
            }
            retriever = null;
            sourceSet = false;
        }
    }

    @Override
    public void close() {
        release();
    }
}
