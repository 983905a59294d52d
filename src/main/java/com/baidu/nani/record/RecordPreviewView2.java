/*
 * SurfaceView that shows the camera preview and records video straight from the camera through
 * MediaRecorder; it implements RecordController, and most of the filter, follow-video and encoder
 * hooks do nothing. surfaceCreated stores the holder and posts message 1 to the RecordController2
 * handler, and onResume posts it again once the surface exists. setCamera(camera, facing) starts
 * the preview on that holder once, until attachCamera clears the previewing flag.
 * setCamera(camera) builds, prepares and starts a recorder writing to the controller's output
 * path. getCameraInfo stops and releases that recorder and returns the path, and recordingStopped
 * backs isRecordFinished.
 */
package com.baidu.nani.record;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.nani.corelib.monitor.MonitorUtils;
import com.baidu.nani.corelib.monitor.post.PostSessionImpl;
import com.baidu.nani.corelib.storage.StoragePaths;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.encoder.VideoEncoder;
import com.baidu.nani.record.meida.AudioFormatUtils;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecordPreviewView2 extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback, RecordController {
    private int previewWidth = 540;
    private int previewHeight = 960;
    /**
     * Guards setCamera(camera, facing) so the preview is started only once per attachCamera cycle.
     */
    private boolean previewing;
    private SurfaceHolder holder;
    private MediaRecorder mediaRecorder;
    private boolean recordingStopped = false;
    public String outputPath;
    private RecordController2 controller;
    private boolean surfaceReady;

    public RecordPreviewView2(Context context, RecordController2 controller) {
        super(context);
        this.controller = controller;
        getHolder().addCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        notifyPreviewReady();
        // Set after posting, so onResume reposts only for a surface that has already been created.
        surfaceReady = true;
    }

    private void notifyPreviewReady() {
        Handler handler = controller.getHandler();
        handler.sendMessage(handler.obtainMessage(1));
    }

    @Override
    public void onResume() {
        if (surfaceReady) {
            notifyPreviewReady();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void setCamera(Camera camera) {
        if (camera != null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();

            try {
                // The camera must be unlocked before MediaRecorder.setCamera can use it; a failure
                // is only printed, and setup continues.
                camera.unlock();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }

            mediaRecorder.setCamera(camera);

            // On a recorder error the recorder is reset to its idle state, which needs full setup
            // again, and event 28 is recorded with the what and extra codes.
            mediaRecorder.setOnErrorListener((mr, what, extra) -> {
                if (mr != null) {
                    try {
                        mr.reset();
                    } catch (IllegalStateException ise) {
                        LogUtil.logException(ise);
                    } catch (Exception e) {
                        LogUtil.logException(e);
                    }
                }
                PostSessionImpl.getInstance().recordEvent(28, "what-->" + what + "  extra-->" + extra);
            });

            // Without a holder, for example after surfaceDestroyed, no preview surface is given to
            // the recorder.
            if (holder != null)
                mediaRecorder.setPreviewDisplay(holder.getSurface());
            // MediaRecorder requires sources first, then the output format, then encoders and
            // parameters, then the output file before prepare; another order throws
            // IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(AudioFormatUtils.SAMPLE_RATE);
            mediaRecorder.setAudioChannels(1);
            // 1024 * 1024 * 2 = 2,097,152 bits per second.
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024 * 2);
            mediaRecorder.setVideoFrameRate(20);
            // The hint is stored in the file for players to rotate by: 270 for the front camera
            // and 90 otherwise, applied to the 1280x720 frames set below.
            if (controller.isFrontCamera) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }
            mediaRecorder.setVideoSize(1280, 720);
            new File(StoragePaths.tempVideoDir);
            outputPath = controller.getOutputPath();
            mediaRecorder.setOutputFile(outputPath);
            // A failed prepare or start is logged and reported as event 28, and the recorder is
            // released; recordingStopped is cleared only once recording has started.
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                recordingStopped = false;
            } catch (Throwable throwable) {
                LogUtil.logException(throwable);
                PostSessionImpl.getInstance().recordEvent(28, MonitorUtils.getStackTraceText(throwable));
                mediaRecorder.release();
                mediaRecorder = null;
                recordingStopped = true;
            }
        }
    }

    @Override
    public void setCamera(Camera camera, int cameraFacing) {
        // previewing is set before the try, so a failed setPreviewDisplay still blocks later calls
        // until attachCamera; startPreview runs either way.
        if (!previewing && camera != null) {
            previewing = true;
            try {
                camera.setPreviewDisplay(holder);
                camera.setPreviewCallback(this);
            } catch (Exception ie) {
                LogUtil.logException(ie);
                PostSessionImpl.getInstance().recordEvent(27, MonitorUtils.getStackTraceText(ie));
            }
            camera.startPreview();
        }
    }

    @Override
    public void attachCamera(Camera camera) {
        // Clearing the flag lets the next setCamera(camera, facing) start the preview again; the
        // camera argument is not used.
        if (previewing) previewing = false;
    }

    @Override
    public void stopRecording() {

    }

    @Override
    public String getCameraInfo(Camera camera) {
        // A failed stop is reported as event 29, and release runs in the finally block either way.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (Exception e) {
                LogUtil.logException(e);
                PostSessionImpl.getInstance().recordEvent(29, MonitorUtils.getStackTraceText(e));
            } finally {
                mediaRecorder.release();
            }
        }
        // Set even when no recorder exists, so isRecordFinished then returns true.
        recordingStopped = true;

        return outputPath;
    }

    @Override
    public void release() {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

    }

    @Override
    public void startRecording() {

    }

    @Override
    public void setSize(int width, int height) {

    }

    @Override
    public void setOnEncoderStatusUpdateListener(VideoEncoder.FaceUnityListener encoderStatusUpdateListener) {
    }

    @Override
    public void setOnStartRecordingFrameAvailableListener(VideoEncoder.FaceUnityErrorListener listener) {
    }

    @Override
    public boolean isRecordFinished() {
        return recordingStopped;
    }

    @Override
    public void seekFollowVideo(long seekPos, IMediaPlayer.OnSeekCompleteListener listener) {
    }

    @Override
    public void seekFollowVideo(long seekPos) {
    }

    @Override
    public void setFollowVideoEnabled(boolean enabled) {
    }

    @Override
    public boolean isFollowVideoPlaying() {
        return false;
    }

    @Override
    public void setFollowMediaPlayerLoop(boolean loop) {
    }

    @Override
    public long getFollowVideoPlayerCurrentPosition() {
        return 0;
    }

    @Override
    public void setRecorderType(int type) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Dropping the holder makes a later setCamera(camera) skip setPreviewDisplay.
        this.holder = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the controller along with this view's parent, and its result decides
        // whether the event is consumed.
        return controller.handleTouchEvent(event, getParent());
    }
}
