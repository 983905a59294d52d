package com.baidu.nani.foundation.render;

import android.view.Surface;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A view that shows the video of a player, and tells its callbacks when its surface comes and
 * goes.
 */
public interface RenderView {
    View getView();

    /**
     * True when playback should wait until the surface has the video's size.
     */
    boolean shouldWaitForResize();

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoRotation(int degree);

    void setScaleType(ScaleType scaleType);

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);

    /**
     * The surface of a render view, as handed to a player.
     */
    interface RenderHolder {
        RenderView getRenderView();

        void bindToMediaPlayer(IMediaPlayer mediaPlayer);

        /**
         * The surface to draw into, or null while the view has none.
         */
        Surface getSurface();

        /**
         * Drops the current surface, so the next bind hands the player a new one.
         */
        void resetSurface();

        void release();
    }

    interface RenderCallback {
        void onSurfaceCreated(RenderHolder holder, int width, int height);

        void onSurfaceChanged(RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(RenderHolder holder);
    }
}
