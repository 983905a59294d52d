/*
 * A plain SurfaceView preview whose only work is at surface creation: the holder is handed to the
 * registered listener so the camera or recorder can use it. Every MediaPreviewView, lifecycle and
 * camera callback is empty, so callers written for the GL preview can call them all without
 * checking which preview they have.
 */
package com.baidu.nani.record.record.preview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.OverlayRenderer;
import com.baidu.nani.record.record.renderer.StickerEffectRenderer;

import java.util.List;

/**
 * The camera preview without GL, for systems before API 17: the camera draws straight into this
 * surface and MediaRecorder records it, so no effects or overlays are drawn.
 */
public class RecordPreviewView extends SurfaceView implements MediaPreviewView, Camera.PreviewCallback,
        SurfaceHolder.Callback {
    /**
     * May be null; then creation of the surface goes unreported.
     */
    private OnSurfaceHolderCreateListener surfaceHolderCreateListener;

    public interface OnSurfaceHolderCreateListener {
        void onSurfaceHolderCreate(SurfaceHolder holder);
    }

    public RecordPreviewView(Context context) {
        this(context, null);
    }

    public RecordPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself for the holder's callbacks; only surfaceCreated does anything.
        getHolder().addCallback(this);
    }

    public void setOnSurfaceHolderCreateListener(OnSurfaceHolderCreateListener listener) {
        surfaceHolderCreateListener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (surfaceHolderCreateListener != null) {
            surfaceHolderCreateListener.onSurfaceHolderCreate(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Camera frames are ignored, as there are no effect processors to feed.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void setEffectProcessor(List<FrameRenderer> processors) {
    }

    @Override
    public void setFollowVideoRenderer(GlRenderer renderer) {
    }

    @Override
    public void setShadowImageRenderer(OverlayRenderer renderer) {
    }

    @Override
    public void setVideoStickerRenderer(StickerEffectRenderer renderer) {
    }

    @Override
    public void setPreviewSize(int width, int height) {
    }

    @Override
    public void switchCamera(int cameraId) {
    }

    /**
     * Recording does not go through this view, so the recorder is not kept.
     */
    @Override
    public void onRecordStart(RecordCameraController recorder) {
    }

    @Override
    public void onRecordStop() {
    }

    @Override
    public void setDebugView(View view) {
    }

    /**
     * Camera events need nothing here, as the camera draws straight into the surface.
     */
    @Override
    public void onCameraOpened(int cameraId) {
    }

    @Override
    public void onCameraClosed() {
    }

    /**
     * The surface's life is managed by SurfaceView itself, so lifecycle calls do nothing.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }
}
