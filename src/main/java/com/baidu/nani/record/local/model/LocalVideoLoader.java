/*
 * Loads the device's local videos and completes their thumbnails and metadata as RxJava streams.
 * loadLocalVideos queries and sorts the list each time it is subscribed. buildThumbnails pairs
 * each video with its list index and skips videos that already have both a cover file and a
 * positive duration. For the rest it reads metadata and saves a scaled first frame as a JPEG, then
 * emits the index. The LocalVideoInfo objects are changed in place, so the caller's list sees the
 * results and the emitted index tells which row to refresh.
 */
package com.baidu.nani.record.local.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;
import com.baidu.nani.record.local.data.LocalVideoInfo;
import com.baidu.nani.record.util.LocalMediaUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class LocalVideoLoader {

    public Observable<List<LocalVideoInfo>> loadLocalVideos() {
        // The constant seed only starts the chain; the query runs inside map, so it happens on
        // subscription rather than when this method is called.
        return Observable.just("1").map(s -> {
            List<LocalVideoInfo> videos = LocalMediaUtils.loadLocalVideos(NaniApplication2.getAppContext());
            Collections.sort(videos, new LocalMediaUtils.MediaInfoComparator());
            return videos;
        });
    }

    public Observable<Integer> buildThumbnails(List<LocalVideoInfo> videos) {
        // An item passes when its cover file is missing or its duration is not positive. Items
        // with both are skipped and never emitted.
        return Observable.fromArray(wrapMediaItems(videos))
                .filter(packageMediaInfo -> !hasCoverFile(packageMediaInfo) || !hasDuration(packageMediaInfo))
                .map(packageMediaInfo -> createThumbnail(packageMediaInfo));
    }

    private int createThumbnail(MediaItem packageMediaInfo) {
        LocalVideoInfo mediaInfo = packageMediaInfo.mediaInfo;
        String videoPath = mediaInfo.getVideoPath();
        File videoFile = new File(videoPath);
        // The cover path is the cover directory plus the video's file name, so the existence check
        // and the save below use the same path.
        String coverPath = FileUtils.getCoverDir() + File.separator + videoFile.getName();
        File cover = new File(coverPath);
        // An existing cover is reused: the method returns early, and duration, size, mime type and
        // hasLoaded are left untouched.
        if (cover.exists()) {
            mediaInfo.setThumbnailPath(coverPath);
            return packageMediaInfo.index;
        }

        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new VideoFrameExtractor();
            retriever.setDataSource(videoPath);
            // Metadata that cannot be parsed becomes 0.
            mediaInfo.setDuration(ParseUtils.parseIntOrDefault(retriever.extractMetadata
                    (MediaMetadataRetriever.METADATA_KEY_DURATION), 0));
            mediaInfo.setMimeType(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE));
            mediaInfo.setWidth(ParseUtils.parseIntOrDefault(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0));
            mediaInfo.setHeight(ParseUtils.parseIntOrDefault(retriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0));

            // Takes the sync frame closest to time 0, which may not be the exact first frame.
            bitmap = retriever
                    .getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                // thumbnail is a quarter of the screen width, keeping the frame's aspect ratio
                int thumbSize = ScreenUtils.getScreenWidth() / 4;

                int width = thumbSize;
                // Example: on a 1080-wide screen the thumbnail is 270 wide. A 1920x1080 frame
                // gives a height of 270*1080/1920 = 151.875, which truncates to 151, and scale
                // factors of about 0.1406 and 0.1398.
                int height = (int) (thumbSize * 1.0f * bitmap.getHeight() / bitmap.getWidth());
                float scaleWidth = (float) width / bitmap.getWidth();
                float scaleHeight = (float) height / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                FileUtils.saveBitmapAsJpeg(resizeBmp, FileUtils.getCoverDir() + File.separator + videoFile.getName());
                mediaInfo.setThumbnailPath(coverPath);
            }
            // Reached even when no frame was decoded, but not after an exception.
            mediaInfo.setHasLoaded(true);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            // Only the decoded frame is recycled here; the retriever is released either way.
            if (bitmap != null) {
                try {
                    bitmap.recycle();
                } catch (Exception e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
            IoUtils.releaseQuietly(retriever);
        }

        // The index is returned even when extraction failed, so each item that passed the filter
        // produces exactly one emission.
        return packageMediaInfo.index;
    }

    private boolean hasCoverFile(MediaItem packageMediaInfo) {
        String thumbnailPath = packageMediaInfo.mediaInfo.getThumbnailPath();
        if (TextUtils.isEmpty(thumbnailPath)) {
            return false;
        }

        File coverFile = new File(thumbnailPath);
        return coverFile.exists();
    }

    private boolean hasDuration(MediaItem packageMediaInfo) {
        long duration = packageMediaInfo.mediaInfo.getDuration();
        return duration > 0;
    }

    /**
     * Indices match positions in the given list, which lets subscribers map emissions back to
     * adapter rows.
     */
    private MediaItem[] wrapMediaItems(List<LocalVideoInfo> videos) {
        int size = ListUtils.size(videos);
        MediaItem[] items = new MediaItem[size];

        for (int i = 0; i < size; i++) {
            items[i] = new MediaItem(i, videos.get(i));
        }

        return items;
    }

    private static class MediaItem {
        final int index;
        final LocalVideoInfo mediaInfo;

        public MediaItem(int index, LocalVideoInfo mediaInfo) {
            this.index = index;
            this.mediaInfo = mediaInfo;
        }
    }

}
