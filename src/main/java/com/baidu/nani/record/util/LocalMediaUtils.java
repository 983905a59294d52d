/*
 * Reads video metadata from the platform media store, from files and from content URIs into
 * LocalVideoInfo objects, and builds vertically flipped frames. loadLocalVideos scans the external
 * video table and attaches a thumbnail path to each row. It keeps only existing, non-temporary MP4
 * clips of at least one second, and sortMediaInfos with MediaInfoComparator then orders the result
 * newest first. getVideoInfo and getVideoInfoByPath probe a single video with
 * MediaMetadataRetriever, and getMirroredFrame decodes a frame and flips its rows. The loading
 * methods log or print failures and return what they have rather than throwing.
 */
package com.baidu.nani.record.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;
import com.baidu.nani.record.local.data.LocalVideoInfo;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("all")
public class LocalMediaUtils {

    /**
     * 分享首帧文件路径
     */
    public static final String shareFirstFramePath = FileUtils.getCacheDir() + "share_first_frame";
    /**
     *加载本地视频
     */
    public static List<LocalVideoInfo> loadLocalVideos(Context context) {
        List<LocalVideoInfo> mediaInfos = new ArrayList<>();
        Cursor cursor = null;
        String videoId;

        ContentResolver contentResolver = context.getContentResolver();
        String[] videoProjection = {
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DATE_MODIFIED
        };
        String[] thumbProjection = {
                MediaStore.Video.Thumbnails.VIDEO_ID,
                MediaStore.Video.Thumbnails.DATA,
        };
        // Any exception here, including a null cursor when the query fails, ends the scan; the
        // list collected so far is still returned, possibly empty.
        try {
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection, null, null, MediaStore.Video.Media.TITLE);
            // Rows are visited by count with one moveToNext per iteration, so every row is read
            // once in TITLE order; the final order is set later by sortMediaInfos.
            cursor.moveToFirst();
            for (int i = 0, cursorCount = cursor.getCount(); i < cursorCount; i++) {
                LocalVideoInfo localVideoInfo = new LocalVideoInfo();

                videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
                localVideoInfo.setVideoId(videoId);

                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                if (url != null) {
                    // Paths are rewritten to the /sdcard form, e.g. /storage/emulated/0/DCIM/a.mp4
                    // becomes /sdcard/DCIM/a.mp4; the same rewrite is applied to thumbnail paths.
                    String realUrl = url.replace("/storage/emulated/0", "/sdcard");
                    localVideoInfo.setVideoPath(realUrl);
                }
                // Duration is in milliseconds; a parsed value of 0 makes the row fail the filter
                // below.
                int duration = ParseUtils.parseIntOrDefault(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)), 0);
                localVideoInfo.setDuration(duration);
                String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE));
                localVideoInfo.setMimeType(mime);
                // Like duration, a missing or non-numeric value becomes 0 instead of ending the
                // scan.
                long lastModified = ParseUtils.parseLongOrDefault(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED)), 0);
                localVideoInfo.setLastModified(lastModified);

                // The returned bitmap is not kept; the platform creates a missing micro thumbnail
                // during this call, so the thumbnail query below can find its file.
                MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                        ParseUtils.parseLongOrDefault(videoId, 0), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                Cursor thumbCursor = null;
                // Thumbnail failures are only logged: the video still goes through the filter,
                // just without a thumbnail path and with hasLoaded left unset.
                try {
                    thumbCursor = contentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            thumbProjection, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{videoId + ""}, null);
                    if (thumbCursor != null && thumbCursor.moveToFirst()) {
                        String path = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                        if (path != null) {
                            String realUrl = path.replace("/storage/emulated/0", "/sdcard");
                            localVideoInfo.setThumbnailPath(realUrl);
                            localVideoInfo.setHasLoaded(true);
                        }

                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                } finally {
                    IoUtils.closeQuietly(thumbCursor);
                }
                // The cursor advances here, before the checks, so the next iteration reads the
                // next row whatever this row's outcome.
                cursor.moveToNext();

                // A row is kept only when it has a path, a nonzero duration and an MP4 MIME type,
                // lasts at least 1000 ms, is outside the recording temp folder and still exists on
                // disk; e.g. a 900 ms MP4 is dropped.
                if (localVideoInfo.getVideoPath() != null && localVideoInfo.getDuration() != 0 && isMp4Mime(localVideoInfo.getMimeType())) {
                    if (localVideoInfo.getDuration() >= 1000L) {
                        String videoPath = localVideoInfo.getVideoPath();
                        // 剔除拍摄临时文件夹里面的视频
                        if (!videoPath.contains("/nani/temp")) {
                            File file = new File(videoPath);
                            if (file != null && file.exists()) {
                                mediaInfos.add(localVideoInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mediaInfos;
    }

    /**
     * 通过视频Uri获取视频宽高
     */
    public static LocalVideoInfo getVideoInfo(Uri uri) {
        // Always returns an object; if the source cannot be opened or a dimension is missing or
        // non-numeric, width and height, or only height, stay unset.
        LocalVideoInfo info = new LocalVideoInfo();
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        try {
            mRetriever.setDataSource(NaniApplication2.getAppContext(), uri);

            // 获取宽、高信息
            String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            info.setWidth(Integer.parseInt(width));
            String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            info.setHeight(Integer.parseInt(height));
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            IoUtils.releaseQuietly(mRetriever);
        }
        return info;
    }

    /**
     * Returns null when the path is not an existing regular file. Fields are filled in order, so a
     * failure partway through returns a partly filled object; e.g. a missing duration makes
     * Integer.parseInt throw, leaving only the path and modification time set.
     */
    public static LocalVideoInfo getVideoInfoByPath(String videoPath) {
        LocalVideoInfo info = null;
        MediaMetadataRetriever mRetriever = null;
        try {
            File file = new File(videoPath);
            if (file != null && file.exists() && file.isFile()) {
                info = new LocalVideoInfo();
                info.setVideoPath(videoPath);
                info.setLastModified(file.lastModified());
                mRetriever = new MediaMetadataRetriever();
                mRetriever.setDataSource(videoPath);
                String duration = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                info.setDuration(Integer.parseInt(duration));
                String mime = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                info.setMimeType(mime);
                String width = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                info.setWidth(Integer.parseInt(width));
                String height = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                info.setHeight(Integer.parseInt(height));
                // Unlike the other values, rotation falls back to 0 instead of aborting the fill.
                int rotationInt = ParseUtils.parseIntOrDefault(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
                info.setRotation(rotationInt);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (mRetriever != null) {
                IoUtils.releaseQuietly(mRetriever);
            }
        }
        return info;
    }

    /**
     * Sorts in place, newest lastModified first; the list must be non-null and mutable.
     */
    public static void sortMediaInfos(@NonNull List<LocalVideoInfo> videoInfos) {
        Collections.sort(videoInfos, new MediaInfoComparator());
    }

    public static boolean isMp4Mime(@Nullable String mime) {
        // Exact, case-sensitive match against two MIME strings; null gives false.
        return "video/mp4".equals(mime) || "video/ext-mp4".equals(mime);
    }

    /**
     * 取视频末尾的一帧并上下镜像翻转
     */
    public static Bitmap getMirroredFrame(String path) {
        VideoFrameExtractor extractor = new VideoFrameExtractor();
        try {
        // The extractor is released in finally on every path, including when decoding throws,
        // which is passed on to the caller.
        extractor.setDataSource(path);
        String extractDuration = extractor
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Seeks to the time parsed from the duration metadata, or to 0 when that value is missing.
        Bitmap source = extractor
                .getFrameAtTime(ParseUtils.parseLongOrDefault(extractDuration, 0));
        if (source != null) {
            int width = source.getWidth();
            int height = source.getHeight();

            // A mutable ARGB_8888 copy gives a known 32-bit pixel layout, so each pixel occupies
            // one int in the buffer.
            Bitmap mirroredSrc = source.copy(Config.ARGB_8888, true);
            if (mirroredSrc != null) {
                IntBuffer buf = IntBuffer.allocate(width * height * 4);
                IntBuffer mirroredBuf = IntBuffer.allocate(width * height * 4);
                mirroredSrc.copyPixelsToBuffer(buf);

                int[] pixelData = buf.array();
                int[] mirroredPixedData = mirroredBuf.array();

                // 转换数据
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        mirroredPixedData[(height - i - 1) * width + j] = pixelData[i
                                * width + j];
                    }
                }

                Bitmap mirroredBitmap = Bitmap.createBitmap(width, height,
                        Config.ARGB_8888);
                mirroredBuf = IntBuffer.wrap(mirroredPixedData);
                mirroredBitmap.copyPixelsFromBuffer(mirroredBuf);
                return mirroredBitmap;
            }
        }
        } finally {
            extractor.release();
        }
        // Reached when no frame could be decoded or the copy failed.
        return null;
    }

    /**
     * Orders by lastModified descending. Equal times compare as 0, so the stable Collections.sort
     * keeps their scan order; e.g. values 100 and 200 give 1, putting 200 first.
     */
    public static final class MediaInfoComparator implements Comparator<LocalVideoInfo> {
        @Override
        public int compare(LocalVideoInfo mediaInfo1, LocalVideoInfo mediaInfo2) {
            int result = 0;
            if (mediaInfo1.getLastModified() < mediaInfo2.getLastModified()) {
                result = 1;
            }
            if (mediaInfo1.getLastModified() > mediaInfo2.getLastModified()) {
                result = -1;
            }
            return result;
        }
    }
}
