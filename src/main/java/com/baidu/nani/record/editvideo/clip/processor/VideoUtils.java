/*
 * Static helpers for clip editing: reading a file's duration and rotation metadata with
 * MediaMetadataRetriever, spacing thumbnail timestamps, grabbing and scaling a frame as a
 * thumbnail, and sizing the thumbnail strip from the screen width. The metadata readers return 0
 * for an empty path, a missing file or any read or parse error.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.util.DeviceModelUtil;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.record.editvideo.export.VideoFrameExtractor;

import java.io.File;
import java.util.ArrayList;

public class VideoUtils {

    /**
     * Returns the duration in milliseconds. A missing duration tag makes Integer.parseInt throw,
     * which also ends as 0.
     */
    public static int getVideoDurationMs(String filePath) {
        int duration = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File file;
            try {
                file = new File(filePath);
                if (!file.exists()) {
                    return 0;
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    duration = Integer.parseInt(time);
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
                //如果文件不存在或者解析出错，返回0
                return 0;
            }
        }
        return duration;
    }

    /**
     * 获取视频旋转角度
     */
    public static int getVideoRotation(String filePath) {
        int rotation = 0;
        // Below API 17 the rotation key is not read, and 0 is returned.
        if (!TextUtils.isEmpty(filePath) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            File file;
            try {
                file = new File(filePath);
                if (!file.exists()) {
                    return 0;
                }

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    rotation = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
                } finally {
                    retriever.release();
                }
            } catch (Exception e) {
                //如果文件不存在或者解析出错，返回0
                return 0;
            }
        }
        return rotation;
    }

    /**
     * Timestamps start at 1 and grow by step while they stay below videoDuration. step is the
     * in-step duration from videoInfo, or maxTime, divided by expectCount. Example: maxTime 10000,
     * expectCount 10 and videoDuration 4500 give 1, 1001, 2001, 3001, 4001. A non-positive
     * expectCount returns an empty list.
     */
    public static ArrayList<Integer> getThumbnailTimes(int videoDuration, int maxTime, int expectCount, VideoInfo videoInfo) {
        ArrayList<Integer> thumbTimeStamps = new ArrayList<>();
        if (expectCount > 0) {
            double step;
            if (videoInfo != null) {
                step = videoInfo.getInStepVideoDuration() * 1.0f / expectCount;
            } else {
                step = maxTime * 1.0f / expectCount;
            }
            int thumbTimeStamp = 1;
            while (thumbTimeStamp < videoDuration) {
                thumbTimeStamps.add(thumbTimeStamp);
                // The compound add truncates to int each time, so a step of 333.3 gives 1, 334,
                // 667, 1000.
                thumbTimeStamp += step;
            }
        }
        return thumbTimeStamps;
    }

    public static Bitmap extractThumbnail(String filePath, int timeStamp, int width, int height, float speed) {
        VideoFrameExtractor mediaMetadataRetriever = new VideoFrameExtractor();
        // GPU use is turned off for the one device model checked here.
        if (DeviceModelUtil.isOppoR9skModel()) {
            mediaMetadataRetriever.disableGpu();
        }
        mediaMetadataRetriever.setDataSource(filePath);
        Bitmap bitmap = null;
        // timeStamp is multiplied by 1000 before the lookup, and OPTION_CLOSEST asks for the frame
        // nearest that time rather than the nearest sync frame.
        bitmap = mediaMetadataRetriever.getFrameAtTime(timeStamp * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source bitmap after scaling and
        // cropping it to width by height.
        Bitmap target = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        mediaMetadataRetriever.release();
        return target;
    }

    public static int getFrameWidth() {
        // The strip width is the screen width minus the ds116 dimension in pixels.
        return ScreenUtils.getScreenWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds116);
    }

    public static int getFrameItemWidth() {
        // Each item is one of seven equal slots, using integer division: a 1080-pixel screen and a
        // 116-pixel dimension give 964 / 7 = 137.
        return (ScreenUtils.getScreenWidth() - DeviceUtil.getDimenPixelSize(R.dimen.ds116)) / 7;
    }
}
