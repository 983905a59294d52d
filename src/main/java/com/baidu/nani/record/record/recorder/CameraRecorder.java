/*
 * Records camera video and microphone audio straight to an MP4 file with the platform
 * MediaRecorder. setPreviewDisplay must come first. setFilterPath builds, configures and starts a
 * new MediaRecorder on the data source's camera, writing to the given path. getRecordPath then
 * stops and releases it and returns that path. The stopped flag links the two calls and is what
 * isRecordFinished reports; most other interface methods are empty.
 */
package com.baidu.nani.record.record.recorder;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.faceunity.encoder.VideoEncoder;
import com.baidu.nani.record.meida.AudioFormatUtils;
import com.baidu.nani.record.record.EffectTextureListener;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CameraRecorder implements FollowRhythmMusicHost, RecordCameraController {
    /**
     * Fixed output size passed to setVideoSize; nothing in this class changes it.
     */
    private int videoWidth = 1280;
    private int videoHeight = 720;

    private MediaRecorder mediaRecorder;
    private RecordContract.CameraContract dataSource;
    private VideoEncoder.FaceUnityErrorListener startListener;
    private String recordPath;
    private SurfaceHolder surfaceHolder;
    /**
     * Starts true and becomes false only after start() succeeds; getRecordPath sets it back to
     * true.
     */
    private boolean stopped = true;

    public CameraRecorder(RecordContract.CameraContract dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setPreviewSize(int width, int height) {

    }

    @Override
    public void setPictureSize(int width, int height) {

    }

    @Override
    public void setFaceUnityErrorListener(VideoEncoder.FaceUnityErrorListener listener) {
        this.startListener = listener;
    }

    @Override
    public void setFaceUnityListener(VideoEncoder.FaceUnityListener listener) {

    }

    @Override
    public void setPreviewTexture(SurfaceTexture texture) {

    }

    @Override
    public void setPreviewDisplay(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    @Override
    public void setEffectTextureListener(EffectTextureListener top) {

    }

    @Override
    public void setFilterPath(String pathFilter) {
        // The path is used as the output file, and the rest of this method starts recording at
        // once.
        this.recordPath = pathFilter;
        // Without a data source nothing is set up or recorded, and stopped stays true.
        if (this.dataSource != null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            Camera camera = dataSource.getCamera();
            try {
                // The camera is unlocked before setCamera so the MediaRecorder can take it over; a
                // failure here is only logged and setup continues.
                camera.unlock();
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }

            mediaRecorder.setCamera(camera);
            // Uses the holder from setPreviewDisplay, so that call must come first.
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Sources are set before setOutputFormat, and encoders and sizes after it, the order
            // MediaRecorder requires before prepare.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(AudioFormatUtils.SAMPLE_RATE);
            mediaRecorder.setAudioChannels(1);
            // 2 * 1024 * 1024 = 2,097,152 bits per second, at 20 frames per second with mono AAC
            // audio.
            mediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            mediaRecorder.setVideoFrameRate(20);
            // Rotation metadata for players: 270 degrees for the front camera, 90 for the back.
            mediaRecorder.setOrientationHint(dataSource.isFrontCamera() ? 270 : 90);
            mediaRecorder.setVideoSize(videoWidth, videoHeight);
            mediaRecorder.setOutputFile(recordPath);
            // If prepare or start throws, the error is logged and stopped stays true; the start
            // listener below is told only when recording began.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                stopped = false;
            } catch (Throwable e) {
                LogUtil.printStackTrace(e);
            }
            if (!stopped && startListener != null) {
                startListener.onRecordStarted();
            }
        }
    }

    @Override
    public String getRecordPath() {
        // stop and release sit in separate try blocks so release still runs when stop throws, as
        // MediaRecorder.stop does when no valid data was recorded.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
            try {
                mediaRecorder.release();
            } catch (Exception e) {
                LogUtil.printStackTrace(e);
            }
        }
        // Marked finished even when no recorder was ever started.
        stopped = true;
        return recordPath;
    }

    @Override
    public float getZoomLevel() {
        // Reports a fixed level of 1.0.
        return 1.0f;
    }

    @Override
    public boolean isRecordFinished() {
        return stopped;
    }

    @Override
    public void startPreview() {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public int getCameraId() {
        return videoWidth;
    }

    @Override
    public int getCameraCount() {
        return videoHeight;
    }

}
