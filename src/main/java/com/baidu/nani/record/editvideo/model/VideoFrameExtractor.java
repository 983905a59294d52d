/*
 * Grabs a representative frame from a video file, either asynchronously as a Bitmap handed to a
 * callback or synchronously as a JPEG saved beside the video. Both paths try a frame every 200 ms
 * over the three seconds after a start time and keep the first one decoded. If none decodes, they
 * fall back to the retriever's default frame.
 */
package com.baidu.nani.record.editvideo.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.IoUtils;
import com.baidu.nani.corelib.util.LogUtil;

import java.io.Closeable;
import java.io.File;

public class VideoFrameExtractor {

    public interface FrameCallback {

        void onFrameExtracted(Bitmap bitmap);
    }

    /**
     * currentDuration is the start position in milliseconds. The callback runs in onPostExecute
     * and gets null when the path is empty or no frame could be read.
     */
    public void extractFrameAsync(String videoPath, int currentDuration, FrameCallback frameCallback) {
        new FrameExtractTask(videoPath, currentDuration, frameCallback).execute(new Void[0]);
    }

    private class FrameExtractTask extends BdAsyncTask<Void, Integer, Bitmap> {

        private FrameCallback listener;
        private int position;
        private String videoPath;

        public FrameExtractTask(String videoPath, int position, FrameCallback listener) {
            this.videoPath = videoPath;
            this.position = position;
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (TextUtils.isEmpty(videoPath)) {
                return null;
            }
            Bitmap tempBitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoPath);

                // getFrameAtTime takes microseconds, hence the factor 1000. With position 1000
                // this tries 1000, 1200, up to 3800 ms, fifteen attempts, and stops at the first
                // non-null frame.
                for (int i = position; i < position + 3000; i += 200) {
                    tempBitmap = mediaMetadataRetriever.getFrameAtTime(i * 1000);
                    if (tempBitmap != null) {
                        break;
                    }
                }

                if (tempBitmap == null) {
                    tempBitmap = mediaMetadataRetriever.getFrameAtTime();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Failures are reported to the post-session monitor with the stack trace, and the
                // task returns null.
                PostSessionImpl.getInstance().recordEdit(203, MonitorUtils.getStackTraceText(e));
            } finally {
                if (mediaMetadataRetriever != null) {
                    try {
                        // release is wrapped separately, so a failure there cannot discard a frame
                        // already obtained.
                        mediaMetadataRetriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return tempBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (listener != null) {
                listener.onFrameExtracted(result);
            }
        }
    }

    /**
     * Builds the path of a hidden JPEG (its name starts with a dot) in the video's directory
     * before extracting, so the path is returned for any non-empty mVideoPath even when nothing
     * was written; the result is null only for an empty path. startTime is in milliseconds.
     */
    public static String extractFirstFrame(String mVideoPath, long startTime) {

        String firstCoverName = null;
        if (!TextUtils.isEmpty(mVideoPath)) {
            File videoFile = new File(mVideoPath);

            Bitmap tempBitmap = null;
            firstCoverName = videoFile.getParent() + File.separator + "." + System.currentTimeMillis() + "_VideoFirstFrame.jpg";
            com.baidu.nani.record.editvideo.export.VideoFrameExtractor mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new com.baidu.nani.record.editvideo.export.VideoFrameExtractor();
                mediaMetadataRetriever.enableGpu();
                mediaMetadataRetriever.setDataSource(mVideoPath);
                // 在startTime之后的三秒内每隔200毫秒取帧，取到的第一帧作为封面
                for (long i = startTime; i < startTime + 3000; i += 200) {
                    tempBitmap = mediaMetadataRetriever.getFrameAtTime(1000 * i);
                    if (tempBitmap != null) {
                        break;
                    }
                }
                if (tempBitmap == null) {
                    tempBitmap = mediaMetadataRetriever.getFrameAtTime();
                }
                FileUtils.saveBitmapWithRecycle(tempBitmap, Bitmap.CompressFormat.JPEG, 60, firstCoverName, true);
            } catch (Exception e) {
                LogUtil.logException(e);
            } finally {
                // The extractor is closed through Closeable whether or not extraction succeeded.
                IoUtils.closeQuietly((Closeable) mediaMetadataRetriever);
            }

        }
        return firstCoverName;
    }
}
