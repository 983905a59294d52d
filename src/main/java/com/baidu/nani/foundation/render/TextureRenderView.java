/*
 * A TextureView that sizes itself from the video's size, its rotation, the scale type and an
 * optional maximum height, and passes the life of its SurfaceTexture on to registered
 * RenderCallbacks. The view listens to its own texture events; each one updates the holder and the
 * remembered surface size before the callbacks are told, and addRenderCallback replays that state
 * to a callback that joins late. SurfaceRenderHolder wraps the current SurfaceTexture in a Surface
 * on demand, which a player receives through bindToMediaPlayer.
 */
package com.baidu.nani.foundation.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * RenderView on a TextureView. It sizes itself from the video size, rotation and scale type, and
 * passes the texture's life to the render callbacks.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    /**
     * Used as a set that callbacks may join or leave while it is iterated.
     */
    private final Map<RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
    /**
     * One holder for the view's whole life; only its texture changes as the surface comes and
     * goes.
     */
    private final SurfaceRenderHolder holder = new SurfaceRenderHolder();
    /**
     * 0 until a positive size is set; while 0, onMeasure falls back to default sizing.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Only 90 and 270 swap the parent's sides in onMeasure.
     */
    private int videoRotation;
    /**
     * Used only by MAX_HEIGHT; 0 or less means no cap.
     */
    private int maxHeight;
    private ScaleType scaleType = ScaleType.FIT_PARENT;
    /**
     * True once the size has changed since the texture appeared, so addRenderCallback knows
     * whether to replay onSurfaceChanged.
     */
    private boolean sizeChanged;
    /**
     * The last size from onSurfaceTextureSizeChanged, reset to 0 when the texture appears or goes.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public TextureRenderView(Context context) {
        this(context, null);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Sizes of 0 or less are ignored, and an unchanged size causes no new layout.
        if (videoWidth > 0 && videoHeight > 0
                && (this.videoWidth != videoWidth || this.videoHeight != videoHeight)) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {
        videoRotation = degree;
        // The whole view turns around its pivot; the new layout lets onMeasure swap the parent's
        // sides.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // null is ignored, and the same type causes no new layout.
        if (scaleType != null && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            requestLayout();
        }
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public RenderHolder getSurfaceHolder() {
        return holder;
    }

    /**
     * A callback that joins late is told of the surface that already exists.
     */
    @Override
    public void addRenderCallback(RenderCallback callback) {
        // The late callback gets onSurfaceCreated with the remembered size, which is 0x0 until a
        // size change, then onSurfaceChanged with format 0 if one happened.
        callbacks.put(callback, callback);
        if (holder.surfaceTexture != null) {
            callback.onSurfaceCreated(holder, surfaceWidth, surfaceHeight);
            if (sizeChanged) {
                callback.onSurfaceChanged(holder, 0, surfaceWidth, surfaceHeight);
            }
        }
    }

    @Override
    public void removeRenderCallback(RenderCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // The view is rotated as a whole, so at 90 and 270 degrees its width lies along the
        // parent's height.
        boolean turned = videoRotation == 90 || videoRotation == 270;
        int parentWidth = MeasureSpec.getSize(turned ? heightMeasureSpec : widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(turned ? widthMeasureSpec : heightMeasureSpec);
        // E.g. a 1920x1080 video (ratio 1.78) in a 1080x1920 parent (0.5625): fitting gives
        // 1080x607, filling gives 3413x1920.
        if (videoWidth > 0 && videoHeight > 0 && parentWidth > 0 && parentHeight > 0) {
            float videoRatio = videoWidth * 1f / videoHeight;
            float parentRatio = parentWidth * 1f / parentHeight;
            // SPECIAL is resolved per video into fitting or filling.
            ScaleType type = scaleType == ScaleType.SPECIAL
                    ? ScaleTypeHelper.calculateScaleType(videoWidth, videoHeight) : scaleType;
            if (type == ScaleType.MAX_HEIGHT) {
                width = parentWidth;
                // E.g. a 1080-wide parent and a 9:16 video give a height of 1920, cut to a maximum
                // height of 1200 if one is set.
                height = (int) (parentWidth / videoRatio);
                if (maxHeight > 0 && height > maxHeight) {
                    height = maxHeight;
                }
            } else if ((type == ScaleType.FILL_PARENT) == (videoRatio > parentRatio)) {
                // Filling with a wider video, or fitting a narrower one, keeps the parent's height.
                height = parentHeight;
                width = (int) (parentHeight * videoRatio);
            } else {
                width = parentWidth;
                height = (int) (parentWidth / videoRatio);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        holder.surfaceTexture = surfaceTexture;
        // A new texture starts with no known size, so callbacks get 0x0 here and the size comes
        // later through onSurfaceTextureSizeChanged.
        sizeChanged = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceCreated(holder, 0, 0);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        holder.surfaceTexture = surfaceTexture;
        sizeChanged = true;
        surfaceWidth = width;
        surfaceHeight = height;
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceChanged(holder, 0, width, height);
        }
    }

    /**
     * The texture is released by the view once the callbacks have let go of it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        sizeChanged = false;
        surfaceWidth = 0;
        surfaceHeight = 0;
        // Callbacks are told before the holder releases its Surface, so they can detach the player
        // from a Surface that is still valid.
        for (RenderCallback callback : callbacks.keySet()) {
            callback.onSurfaceDestroyed(holder);
        }
        holder.release();
        // Cleared so getSurface returns null until a new texture appears.
        holder.surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    private final class SurfaceRenderHolder implements RenderHolder {
        private SurfaceTexture surfaceTexture;
        private Surface surface;

        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(getSurface());
            }
        }

        @Override
        public Surface getSurface() {
            // Without a texture there is nothing to draw into.
            if (surfaceTexture == null) {
                return null;
            }
            // A Surface that was released is no longer valid, so a new one is made over the same
            // texture.
            if (surface == null || !surface.isValid()) {
                surface = new Surface(surfaceTexture);
            }
            return surface;
        }

        @Override
        public void resetSurface() {
            // The next getSurface or bind wraps the same texture in a fresh Surface.
            release();
        }

        @Override
        public void release() {
            if (surface != null) {
                surface.release();
                // Cleared so getSurface makes a new Surface next time.
                surface = null;
            }
        }
    }
}
