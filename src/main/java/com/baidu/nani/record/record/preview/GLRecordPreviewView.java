package com.baidu.nani.record.record.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.nani.debug.record.RecordPreviewHelper;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.renderer.BaseRenderer;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.OverlayRenderer;
import com.baidu.nani.record.record.renderer.PreviewRenderer;
import com.baidu.nani.record.record.renderer.StickerEffectRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The GL camera preview. The camera fills the renderer's SurfaceTexture; its NV21 frames also reach
 * the effect processors (face tracking). Each frame is drawn by a BaseRenderer, then the shadow
 * image, the follow video and the video sticker are drawn over it; while recording, the recorder
 * is given the same frame.
 */
public class GLRecordPreviewView extends GLMediaPreviewView implements MediaPreviewView, Camera.PreviewCallback,
        RecordPreviewHelper.PreviewCallback {
    private final BaseRenderer cameraRenderer = new BaseRenderer();
    private GlRenderer followVideoRenderer;
    private OverlayRenderer shadowImageRenderer;
    private StickerEffectRenderer videoStickerRenderer;
    private int cameraId;
    private int previewWidth;
    private int previewHeight;
    private View debugView;
    private int framesDrawn;
    private SurfaceTexture previewTexture;
    private long fpsStartTime = System.currentTimeMillis();

    public GLRecordPreviewView(Context context) {
        this(context, null);
    }

    public GLRecordPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer.setOnFrameDrawnListener(() -> {
            synchronized (this) {
                framesDrawn++;
            }
        });
        updateRenderers();
    }

    private void updateRenderers() {
        List<GlRenderer> renderers = new ArrayList<>();
        renderers.add(cameraRenderer);
        if (shadowImageRenderer != null) {
            renderers.add(shadowImageRenderer);
        }
        if (followVideoRenderer != null) {
            renderers.add(followVideoRenderer);
        }
        if (videoStickerRenderer != null) {
            renderers.add(videoStickerRenderer);
        }
        setMediaRenderers(renderers);
    }

    @Override
    public void setFollowVideoRenderer(GlRenderer renderer) {
        followVideoRenderer = renderer;
        updateRenderers();
    }

    @Override
    public void setShadowImageRenderer(OverlayRenderer renderer) {
        shadowImageRenderer = renderer;
        updateRenderers();
    }

    @Override
    public void setVideoStickerRenderer(StickerEffectRenderer renderer) {
        videoStickerRenderer = renderer;
        updateRenderers();
    }

    /**
     * The effect processors work on the camera frame, which is portrait once rotated.
     */
    @Override
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
        if (effectProcessors != null) {
            for (FrameRenderer processor : effectProcessors) {
                processor.setSize(height, width);
            }
        }
    }

    @Override
    public void setEffectProcessor(List<FrameRenderer> processors) {
        super.setEffectProcessor(processors);
        if (previewWidth > 0) {
            setPreviewSize(previewWidth, previewHeight);
        }
    }

    @Override
    public void switchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void onCameraOpened(int cameraId) {
        this.cameraId = cameraId;
    }

    @Override
    public void onCameraClosed() {
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * The camera's texture; the recorder reads each frame's time from it.
     */
    @Override
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        previewTexture = surfaceTexture;
        super.onSurfaceTextureCreated(surfaceTexture);
    }

    @Override
    public void onRecordStart(RecordCameraController recorder) {
        if (recorder != null) {
            recorder.setPreviewTexture(previewTexture);
            recorder.setEffectTextureListener(cameraRenderer);
        }
        renderer.setRecorder(recorder);
    }

    @Override
    public void onRecordStop() {
        renderer.setRecorder(null);
    }

    /**
     * A tap on the follow video switches it between its window and full screen; true when it took
     * the tap.
     */
    public boolean handleTouchEvent(MotionEvent event) {
        return followVideoRenderer instanceof PreviewRenderer && ((PreviewRenderer) followVideoRenderer).isEnabled()
                && event.getAction() == MotionEvent.ACTION_DOWN && ((PreviewRenderer) followVideoRenderer).onTouchEvent(event);
    }

    /**
     * Hands each camera frame to the effect processors, then gives its buffer back to the camera.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (effectProcessors != null) {
            for (FrameRenderer processor : effectProcessors) {
                processor.onPreviewFrame(data);
            }
        }
        if (camera != null) {
            camera.addCallbackBuffer(data);
        }
    }

    @Override
    public void setDebugView(View view) {
        debugView = view;
    }

    /**
     * values[0]: frames drawn per second since the last call; values[1]: frames per second the
     * effect chain could keep up with.
     */
    public void getFpsValues(double[] values) {
        long now = System.currentTimeMillis();
        long elapsed = Math.max(1, now - fpsStartTime);
        int frames;
        synchronized (this) {
            frames = framesDrawn;
            framesDrawn = 0;
        }
        values[0] = frames * 1000.0 / elapsed;
        double cost = renderer.averageFrameCost();
        values[1] = cost > 0 ? 1000.0 / cost : values[0];
        fpsStartTime = now;
    }
}
