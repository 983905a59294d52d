/*
 * Starts a VideoClipper for an existing input file, handing it the stored listener, and cancels it
 * on stop(); only one clip job runs at a time.
 */
package com.baidu.nani.record.editvideo.clip;

import android.text.TextUtils;

import com.baidu.nani.record.editvideo.clip.processor.VideoClipper;

import java.io.File;

public class ClipManager {
    private long lastPoint = 0;
    private VideoClipper.ClipListener listener;
    private VideoClipper processor;

    public ClipManager(VideoClipper.ClipListener clipListener) {
        this.listener = clipListener;
    }

    /**
     * The call returns without feedback if a clip is still running or the input path is empty or
     * missing, so the listener hears nothing then.
     */
    public void start(String inputPath, String outputPath, long clipPoint, long clipDuration, float speed, int rotateAngle) {
        if (this.processor != null && this.processor.isRunning()) {
            return;
        }
        if (!TextUtils.isEmpty(inputPath) && new File(inputPath).exists()) {
            this.processor = new VideoClipper(inputPath, outputPath, clipPoint, clipDuration, speed, rotateAngle);
            if (this.listener != null) {
                this.processor.setListener(this.listener);
            }
            this.processor.start();
        }
    }

    public void stop() {
        if (this.processor != null) {
            this.processor.cancel();
        }
    }
}
