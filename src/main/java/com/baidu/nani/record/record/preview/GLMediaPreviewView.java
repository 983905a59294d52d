/*
 * Shows a source drawn into a SurfaceTexture through a MainRenderer, rendering only when asked.
 * The MainRenderer creates the texture on the GL thread; this view asks for a render on each new
 * frame and passes the texture on the main thread to a listener, which attaches the source. Player
 * events arrive through the PlayerViewListener methods and are posted to main-thread listeners.
 * The view sizes itself to the video's proportions unless filling, and passes resume, pause and
 * stop on to the effect processors, media renderers and the MainRenderer, queueing pause and stop
 * on the GL thread.
 */
package com.baidu.nani.record.record.preview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.MainRenderer;

import java.util.List;

/**
 * Shows a video (or the camera, in GLRecordPreviewView) from a SurfaceTexture through the effect
 * processors and media renderers of a MainRenderer. The player that fills the texture reports its
 * prepared, completion and play-state events here, and they go on to the screen's listeners on the
 * main thread.
 */
public class GLMediaPreviewView extends GLSurfaceView implements CameraViewContracts.PlayerViewListener {
    /**
     * Shared with the subclass, which adds its own listener and recorder to it.
     */
    protected final MainRenderer renderer = new MainRenderer();
    protected List<FrameRenderer> effectProcessors;
    protected List<GlRenderer> mediaRenderers;
    private GlRenderer.SurfaceTextureListener surfaceTextureListener;
    private MediaPlayer2.OnPreparedListener preparedListener;
    private MediaPlayer2.OnCompletionListener completionListener;
    private MediaPlayer2.OnPlayStateListener playStateListener;
    /**
     * Filling is the default: the view keeps the size its parent gives it.
     */
    private boolean adjustToFill = true;
    private int videoWidth;
    private int videoHeight;

    public GLMediaPreviewView(Context context) {
        this(context, null);
    }

    public GLMediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An OpenGL ES 2.0 context; with RENDERMODE_WHEN_DIRTY a frame is drawn only after
        // requestRender.
        setEGLContextClientVersion(2);
        renderer.setRendererAction(this::onSurfaceTextureCreated);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Runs on the GL thread with the texture the source should draw into.
     */
    protected void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
        // Without this request no new video frame would be drawn in dirty render mode; the
        // listener is posted because this runs on the GL thread.
        surfaceTexture.setOnFrameAvailableListener(st -> requestRender());
        post(() -> {
            if (surfaceTextureListener != null) {
                surfaceTextureListener.setSurfaceTexture(surfaceTexture);
            }
        });
    }

    public void setOnSurfaceTextureCreateListener(GlRenderer.SurfaceTextureListener listener) {
        surfaceTextureListener = listener;
    }

    public void setEffectProcessor(List<FrameRenderer> processors) {
        effectProcessors = processors;
        // Before the first layout the width and height are 0 and resizing is skipped;
        // onSizeChanged sizes the processors later.
        resizeProcessors(getWidth(), getHeight());
        renderer.setEffectProcessors(processors);
    }

    public void setMediaRenderers(List<GlRenderer> renderers) {
        mediaRenderers = renderers;
        renderer.setMediaRenderers(renderers);
    }

    public void setOnPreparedListener(MediaPlayer2.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompleteListener(MediaPlayer2.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnPlayStateListener(MediaPlayer2.OnPlayStateListener listener) {
        playStateListener = listener;
    }

    /**
     * True fills the view with the video and crops it; false fits the whole video inside.
     */
    public void setAdjustToFill(boolean adjustToFill) {
        this.adjustToFill = adjustToFill;
        requestLayout();
    }

    /**
     * The first frame is on its way: draw.
     */
    public void onVideoRenderingStart() {
        renderer.setWaitingDrawFrame(false);
        requestRender();
    }

    public void onPlayStateChanged(MediaPlayer2 player, int state) {
        // Player events can come from another thread, so each is posted to the main thread before
        // reaching its listener.
        post(() -> {
            if (playStateListener != null) {
                playStateListener.onPlayStateChanged(player, state);
            }
        });
    }

    @Override
    public void onVideoSelected(MediaPlayer2 player) {
        post(() -> {
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
        });
    }

    @Override
    public void onVideoCompleted(MediaPlayer2 player) {
        post(() -> {
            if (completionListener != null) {
                completionListener.onCompletion(player);
            }
        });
    }

    /**
     * Progress is not used here.
     */
    @Override
    public void onVideoProgress(MediaPlayer2 player, int progress) {
    }

    /**
     * Size changes arrive through onVideoResized instead.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer2 player, int width, int height) {
    }

    @Override
    public void onVideoResized(int width, int height) {
        // Zero sizes and repeats of the current size are ignored; the relayout is posted because
        // the call may come off the main thread.
        if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
            videoWidth = width;
            videoHeight = height;
            post(this::requestLayout);
        }
    }

    /**
     * Without a video size, or when filling, the view takes the size it is given; otherwise it
     * shrinks one side so the whole video shows at its own proportions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (adjustToFill || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Compares width/height with videoWidth/videoHeight by cross products in long to avoid int
        // overflow. For a 1080 x 1920 view and a 1920 x 1080 video, 1080 * 1080 < 1920 * 1920, so
        // the height becomes 1080 * 1080 / 1920 = 607.
        if ((long) width * videoHeight > (long) height * videoWidth) {
            width = height * videoWidth / videoHeight;
        } else {
            height = width * videoHeight / videoWidth;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the effect processors at the view's size.
        resizeProcessors(w, h);
    }

    private void resizeProcessors(int width, int height) {
        if (effectProcessors != null && width > 0 && height > 0) {
            for (FrameRenderer processor : effectProcessors) {
                processor.setSize(width, height);
            }
        }
    }

    @Override
    public void onResume() {
        // GLSurfaceView resumes first so the GL thread runs again before the processors and
        // renderers resume.
        super.onResume();
        if (effectProcessors != null) {
            for (FrameRenderer processor : effectProcessors) {
                processor.onResume();
            }
        }
        if (mediaRenderers != null) {
            for (GlRenderer glRenderer : mediaRenderers) {
                glRenderer.onResume();
            }
        }
    }

    /**
     * GL objects are freed on the GL thread before the surface goes.
     */
    @Override
    public void onPause() {
        queueEvent(() -> releaseGl(false));
        super.onPause();
    }

    public void onStop() {
        // Only the release is queued; unlike onPause the GL view itself is not paused here.
        queueEvent(() -> releaseGl(true));
    }

    /**
     * Processors go first, then media renderers, then the MainRenderer, with stop or pause chosen
     * by the flag.
     */
    private void releaseGl(boolean stop) {
        if (effectProcessors != null) {
            for (FrameRenderer processor : effectProcessors) {
                if (stop) {
                    processor.onStop();
                } else {
                    processor.onPause();
                }
            }
        }
        if (mediaRenderers != null) {
            for (GlRenderer glRenderer : mediaRenderers) {
                if (stop) {
                    glRenderer.onStop();
                } else {
                    glRenderer.onPause();
                }
            }
        }
        if (stop) {
            renderer.onStop();
        } else {
            renderer.onPause();
        }
    }
}
