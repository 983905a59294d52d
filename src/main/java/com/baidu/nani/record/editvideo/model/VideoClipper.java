/*
 * Decides whether an edited video needs a filter pass before posting, and if so runs one through
 * ClipManager in a background task. The constructor checks the draft and the file and reports
 * problems to the listener at once. clip() then either hands back the original path or starts
 * ClipAsyncTask. ClipManager reports back through this object's onSuccess, onProgress and onError,
 * and each outcome is passed on to the caller's ClipListener.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.editvideo.clip.ClipManager;
import com.baidu.nani.record.editvideo.data.VideoMuxerData;
import com.baidu.nani.record.editvideo.data.VideoPostManagerData;

import java.io.File;

public class VideoClipper implements com.baidu.nani.record.editvideo.clip.processor.VideoClipper.ClipListener {
    private VideoPostManagerData videoData;
    private String videoPath;

    private ClipManager clipper;

    private ClipListener listener;

    public interface ClipListener {
        void onClipSuccess(String path);

        void onClipError(int code, String msg);

        void onProgress(int progress);
    }

    /**
     * Check failures are delivered synchronously, inside the constructor, with codes -1, -2 or -3;
     * videoPath then stays null, so a later clip() reports -5.
     */
    public VideoClipper(VideoPostManagerData data, String path, ClipListener listener) {
        this.listener = listener;
        if (data == null || data.getVideoPostData() == null || data.getVideoPostData().getVideoInfo() == null) {
            if (listener != null) {
                listener.onClipError(-1, "data null");
            }
        } else if (StringUtils2.isEmpty(path)) {
            if (listener != null) {
                listener.onClipError(-2, "videoPath null");
            }
        } else {
            File videoFile = new File(path);
            if (!videoFile.exists()) {
                if (listener != null) {
                    listener.onClipError(-3, "video file doesn\'t  exist");
                }
            } else {
                this.videoData = data;
                this.videoPath = path;
            }
        }
    }

    public void clip() {
        if (StringUtils2.isEmpty(this.videoPath)) {
            if (listener != null) {
                listener.onClipError(-5, "init fail");
            }
            return;
        }

        if (this.videoData == null || this.videoData.getVideoPostData() == null || this.videoData.getVideoPostData().getVideoInfo() == null) {
            if (listener != null) {
                listener.onClipError(-6, "data null before clip");
            }
            return;
        }
        VideoInfo videoInfo = this.videoData.getVideoPostData().getVideoInfo();
        // 先判断是否需要滤镜合成
        VideoMuxerData muxerData = this.videoData.getVideoMuxerData();
        // A video whose type is not 13, or that is already marked compressed, is passed through
        // unchanged; only a type-13 video with filter work goes to clipVideo.
        if (videoInfo.getVideoType() != 13 || videoInfo.isCompressedVideo()) {
            onSuccess(this.videoPath);
        } else if (VideoMuxerChecker.needsFilterProcessing(muxerData)) {
            clipVideo(videoInfo);
        } else {
            onSuccess(this.videoPath);
        }
    }


    private class ClipAsyncTask extends BdAsyncTask<ClipManager, Void, Boolean> {
        @Override
        protected Boolean doInBackground(ClipManager... videoClipAndCompressManagers) {
            Boolean isSucceed = false;
            // Only a single non-null manager is accepted; anything else returns false and is
            // reported as a task error.
            if (videoClipAndCompressManagers != null && videoClipAndCompressManagers.length == 1 && videoClipAndCompressManagers[0] != null) {
                ClipManager manager = videoClipAndCompressManagers[0];

                long startTime = 0;

                // The output goes next to the source file under a name with the current time, so
                // repeated runs write separate files.
                String tempVideo = new File(videoPath).getParent() + File.separator + "post_clip_" + System.currentTimeMillis();

                com.baidu.nani.record.editvideo.export.VideoFrameExtractor mediaMetadataRetriever = new com.baidu.nani.record.editvideo.export.VideoFrameExtractor();
                String duraStr;
                try {
                    mediaMetadataRetriever.setDataSource(videoPath);
                    duraStr = mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒
                } catch (Exception e) {
                    // If the duration cannot be read, the task fails before ClipManager starts;
                    // the finally block still releases the extractor.
                    return false;
                } finally {
                    mediaMetadataRetriever.release();
                }
                // Falls back to 3000000 when the duration string cannot be parsed; otherwise a
                // 5000 ms video, for example, gives fileTotalTime 5000 and endTime 5000000.
                long fileTotalTime = ParseUtils.parseLongOrDefault(duraStr, 3000000);

                long endTime = 1000 * fileTotalTime;

                manager.start(videoPath, tempVideo, startTime, endTime,
                        1, 0);

                // True only means ClipManager was started; the finished path and any later failure
                // arrive through onSuccess and onError.
                isSucceed = true;
            }
            return isSucceed;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Success needs no handling here; a failed task clears the compressed mark so that a
            // later clip() tries again.
            if (result == null || !result) {
                clearCompressedMark();
                if (listener != null) {
                    listener.onClipError(-10, "task error");
                }
            }
        }
    }

    private void clipVideo(VideoInfo videoInfo) {
        if (clipper == null) {
            clipper = new ClipManager(this);
        }
        // Marked first, so a later clip() on the same data returns the path instead of processing
        // again. A failure clears the mark.
        videoInfo.setIsCompressedVideo(true);
        new ClipAsyncTask().execute(clipper);
    }

    /**
     * Called from both failure paths, onPostExecute and onError; it checks each link of the chain,
     * so a partly empty draft is left untouched.
     */
    private void clearCompressedMark() {
        if (videoData != null && videoData.getVideoPostData() != null && videoData.getVideoPostData().getVideoInfo() != null) {
            videoData.getVideoPostData().getVideoInfo().setIsCompressedVideo(false);
        }
    }


    @Override
    public void onSuccess(String path) {
        if (listener != null) {
            listener.onClipSuccess(path);
        }
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }


    /**
     * Called by ClipManager on failure; clearing the mark first lets a retry run the filter pass
     * again.
     */
    @Override
    public void onError(String errMsg) {
        clearCompressedMark();
        if (listener != null) {
            listener.onClipError(-4399, errMsg);
        }
    }
}
