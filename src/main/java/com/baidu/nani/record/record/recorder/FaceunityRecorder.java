/*
 * Records by feeding per-frame data to a VideoEncoder instead of a MediaRecorder. Size, speed,
 * listeners and the preview SurfaceTexture are stored first. setFilterPath then creates the
 * encoder and copies in the current speed and listeners, so those setters must come before it.
 * Each startPreview call submits a frame for the stored path and hands the encoder and texture to
 * the effect listener for drawing. getRecordPath stops the encoder, and isRecordFinished reads its
 * stopped state.
 */
package com.baidu.nani.record.record.recorder;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.faceunity.encoder.VideoEncoder;
import com.baidu.nani.record.record.EffectTextureListener;
import com.baidu.nani.record.record.RecordCameraController;

import java.io.File;

/**
 * Faceunity录制器
 */
public class FaceunityRecorder implements FollowRhythmMusicHost, RecordCameraController {

    private VideoEncoder encoder;
    private int frameCount;
    private int videoWidth = 540;
    private int videoHeight = 960;
    /**
     * 16 * 1024 * 1024 = 16,777,216 bits per second, sent with every submitted frame.
     */
    private int bitRate = 16 * 1024 * 1024;
    /**
     * The effect listener runs on every frameInterval-th startPreview call; setSpeed sets the
     * interval.
     */
    private int frameInterval = 1;

    private String recordPath;
    private SurfaceTexture surfaceTexture;

    private float speed = 1.0f;
    private VideoEncoder.FaceUnityErrorListener errorListener;
    private VideoEncoder.FaceUnityListener faceUnityListener;
    private EffectTextureListener effectTextureListener;

    @Override
    public void setPreviewSize(int width, int height) {
        if (width > 0 && height > 0) {
            // The preview's width/height ratio becomes the video's height/width ratio at the
            // current width. Example from width 540 with a 1280x720 preview: height is
            // 540*1280/720 = 960. The taller branch then sets width 720 and height 960*720/540 =
            // 1280, already a multiple of 16, giving 720x1280.
            videoHeight = (int) (videoWidth * width * 1.0f / height);
            int videoWidth1 = videoWidth;
            int videoHeight1 = videoHeight;

            // 输出尺寸按16对齐
            int outputWidth = videoWidth1, outputHeight = videoHeight1;
            // Only the long side is rounded down to a multiple of 16; the short side is fixed at
            // 720, and a square size is left unchanged.
            if (videoHeight1 > videoWidth1) {
                outputWidth = 720;
                int adjustHeight = videoHeight1 * outputWidth / videoWidth1;
                outputHeight = adjustHeight - adjustHeight % 16;
            } else if (videoHeight1 < videoWidth1) {
                outputHeight = 720;
                int adjustWidth = videoWidth1 * outputHeight / videoHeight1;
                outputWidth = adjustWidth - adjustWidth % 16;
            }

            videoWidth = outputWidth;
            videoHeight = outputHeight;
        }
    }

    @Override
    public void setPictureSize(int width, int height) {
        // Only 544 or 960 on both sides, or exactly 720x1280, replace the current size; any other
        // picture size is ignored.
        boolean isFace = (width == 544 || width == 960) && (height == 544 || height == 960);
        boolean isFaceBg = (width == 720 || width == 720) && (height == 1280 || height == 1280);
        if (isFace || isFaceBg) {
            videoWidth = width;
            videoHeight = height;
        }
    }

    @Override
    public void setFaceUnityErrorListener(VideoEncoder.FaceUnityErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setFaceUnityListener(VideoEncoder.FaceUnityListener listener) {
        this.faceUnityListener = listener;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setEffectTextureListener(EffectTextureListener listener) {
        this.effectTextureListener = listener;
    }

    @Override
    public void setFilterPath(String pathFilter) {
        recordPath = pathFilter;
        try {
            encoder = new VideoEncoder();
            encoder.setSpeed(speed);
            encoder.setErrorListener(errorListener);
            encoder.setListener(faceUnityListener);
        } catch (Throwable throwable) {
            LogUtil.printStackTrace(throwable);
        }
    }

    @Override
    public String getRecordPath() {
        try {
            if (encoder != null) {
                encoder.stop();
                // Detached after stop so the listener no longer receives this encoder's errors.
                encoder.setErrorListener(null);
            }
        } catch (Throwable throwable) {
            LogUtil.printStackTrace(throwable);
        }
        return recordPath;
    }

    @Override
    public float getZoomLevel() {
        return speed;
    }

    @Override
    public boolean isRecordFinished() {
        return (encoder == null || encoder.isStopped());
    }

    @Override
    public void startPreview() {
        // Counts every call, including those where nothing is drawn, so the frameInterval check
        // follows the call count.
        frameCount++;

        try {
            //录制视频相关
            if (encoder != null && encoder.isStateActive(2)) {
                File file = new File(recordPath);
                // Frames are submitted only while the encoder reports state 2 active. Each frame
                // carries the output file, size, bit rate and the preview texture's timestamp, so
                // setPreviewTexture must have been called.
                encoder.submitFrame(new VideoEncoder.Frame(file, videoWidth, videoHeight, bitRate, null, surfaceTexture.getTimestamp()));
            }
            // Runs whenever an encoder exists, even if no frame was submitted above.
            if (encoder != null && (frameCount % frameInterval == 0)) {
                if (effectTextureListener != null) {
                    effectTextureListener.onEffectTextureUpdated(encoder, surfaceTexture);
                }
            }
        } catch (Throwable t) {
            LogUtil.printStackTrace(t);
        }
    }

    @Override
    public int getCameraId() {
        return videoWidth;
    }

    @Override
    public int getCameraCount() {
        return videoHeight;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Speeds within 0.01 of 3 halve the effect calls: with frameInterval 2, calls 2, 4 and 6
        // run the listener. Any other speed runs it on every call.
        if (Math.abs(this.speed - 3.0f) < 0.01f) {
            frameInterval = 2;
        } else if (Math.abs(this.speed - 2.0f) < 0.01f) {
            frameInterval = 1;
        } else {
            frameInterval = 1;
        }
    }

}
