/*
 * Owns one MediaPlayer and the Surface made from this view's texture; whichever of the two appears
 * first, the other is attached to it when it arrives. setDataSource creates the player lazily and
 * resets it for later sources, so it must come before prepare, start, pause and seekTo, which use
 * the player without a null check. Both a new video size and a new texture size recompute the
 * transform. After release, the next setDataSource builds a fresh player.
 */
package com.baidu.nani.record.editvideo.scale;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * A TextureView that plays one video through a MediaPlayer and scales the picture by its
 * ScalableType; without one the video is stretched to the view.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private ScalableType scalableType;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /**
     * reset returns an existing player to its idle state, so setDataSource may be called on it
     * again. A new player gets the surface at once only if the texture is already available.
     */
    private void initializeMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnVideoSizeChangedListener(this);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        } else {
            mediaPlayer.reset();
        }
    }

    public void setDataSource(String path) throws IOException {
        initializeMediaPlayer();
        mediaPlayer.setDataSource(path);
    }

    /**
     * Takes effect at once when a player exists. Before the video size is known, the player
     * reports 0, and scaleVideoSize leaves the transform unchanged.
     */
    public void setScalableType(ScalableType scalableType) {
        this.scalableType = scalableType;
        if (mediaPlayer != null) {
            scaleVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /**
     * Prepares the player synchronously; the listener hears when it is ready.
     */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        mediaPlayer.setOnPreparedListener(listener);
        mediaPlayer.prepare();
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    /**
     * Returns 0 when there is no player, so this can still be polled after release.
     */
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * Clearing the field makes the next setDataSource create a new player. Until then, every call
     * here except getCurrentPosition needs that new player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * For CENTER_CROP, the axis that would fall short is stretched until both fill the view; the
     * picture stays centred.
     */
    private void scaleVideoSize(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // A zero size leaves nothing to compute and would divide by zero, so the previous
        // transform stays.
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        // TextureView already stretches the video to fill the view, so this matrix applies on top
        // of that stretch: scale/sx and scale/sy undo it and apply one uniform fill scale.
        // Example: view 1080x1920, video 1920x1080 gives sx 0.5625, sy 1.778 and scale 1.778; x is
        // scaled by 3.16 and y by 1, so the picture is about 3413 px wide, centred, with both
        // sides cropped.
        if (scalableType == ScalableType.CENTER_CROP) {
            float sx = (float) viewWidth / videoWidth;
            float sy = (float) viewHeight / videoHeight;
            float scale = Math.max(sx, sy);
            matrix.setScale(scale / sx, scale / sy, viewWidth / 2f, viewHeight / 2f);
        }
        // For any type other than CENTER_CROP the matrix is still the identity, which leaves the
        // stretched picture.
        setTransform(matrix);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        scaleVideoSize(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // If no player exists yet, initializeMediaPlayer attaches this surface when it creates
        // one.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mediaPlayer != null) {
            scaleVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /**
     * Returning true lets TextureView release the SurfaceTexture itself. The Surface is released
     * and cleared so that a player created later is not given a dead surface.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
