package com.baidu.nani.record.localvideo;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.baidu.nani.corelib.util.ParseUtils;

import java.io.File;

/**
 * Reads a video file's duration and size from its metadata.
 */
public class MediaInfoParser {

    /**
     * Returns null when the path is empty, the file is missing or its metadata cannot be read.
     * Width and height are swapped for a video rotated by 90 or 270 degrees, so they are the size
     * as shown.
     */
    public static MediaInfo parse(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                int swap = width;
                width = height;
                height = swap;
            }
            return new MediaInfo(path, duration, width, height);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private static long parseLong(String value) {
        return ParseUtils.parseLongOrDefault(value, 0L);
    }
}
