/*
 * Draws a default cover bitmap straight onto the render surface and tells a CoverImageCallback
 * when to hide or show the cover. setSurfaceHolder and onReset repaint the bitmap. The first
 * rendered video frame, or a start while looping, triggers onHide, and onRelease triggers onShow.
 * The coverShown flag links onReset and onRelease: a reset clears it, so the next release skips
 * onShow and then sets it back to true. A draw happens only once both the surface holder and the
 * state probe have been set.
 */
package com.baidu.nani.foundation.event.plugin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;

import com.baidu.nani.engine.log.Logger;
import com.baidu.nani.foundation.event.PlayerEventAdapter;
import com.baidu.nani.foundation.host.MediaUtils;
import com.baidu.nani.foundation.render.RenderView.RenderHolder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 封面图显示处理器
 */
public class CoverImageHandler extends PlayerEventAdapter {
    private boolean coverShown = true;
    private Bitmap defaultBitmap;
    private RenderHolder surfaceHolder;
    private PlayerStateProbe stateProbe;
    private CoverImageCallback listener;

    public CoverImageHandler(CoverImageCallback onCoverImageListener) {
        this.listener = onCoverImageListener;
    }

    /**
     * 设置默认封面图
     *
     * @param bitmap 默认封面图
     */
    public void setDefaultBitmap(Bitmap bitmap) {
        this.defaultBitmap = bitmap;
    }

    @Override
    public void onPlayerStarted(int playerType) {
        if (MediaUtils.isAtLeastJellyBeanMr1() && listener != null && stateProbe != null) {
            if (stateProbe.isLooping()) {
                // 循环播放时手动隐藏封面
                listener.onHide();
            }
        }
    }

    @Override
    public void onInfo(int what, int extra, boolean isPlaying) {
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (listener != null && stateProbe != null) {
                // The first rendered frame hides the cover only while the probe reports playback
                // ready and not cached, seeking, stopped or finished; in any other state the cover
                // stays.
                if (!stateProbe.isCached() && !stateProbe.isSeeking() && !stateProbe.isStopped()
                        && stateProbe.isPlaybackReady() && !stateProbe.isFinished()) {
                    listener.onHide();
                }
            }
        }
    }

    @Override
    public void setSurfaceHolder(RenderHolder holder) {
        surfaceHolder = holder;
        showDefaultBitmap();
    }

    @Override
    public void onRelease() {
        if (listener != null) {
            if (coverShown) {
                listener.onShow();
            }
        }
        coverShown = true;
        surfaceHolder = null;
    }

    @Override
    public void onReset() {
        coverShown = false;
        // 释放一次render
        if (surfaceHolder != null) {
            surfaceHolder.release();
        }
        // 显示封面
        showDefaultBitmap();
    }


    @Override
    public void setStateProbe(PlayerStateProbe stateProbe) {
        this.stateProbe = stateProbe;
    }

    /**
     * 显示默认封面图
     */
    public void showDefaultBitmap() {
        if (defaultBitmap != null) {
            drawBitmap(defaultBitmap);
        }
    }

    /**
     * 画一次封面图
     *
     * @param bitmap 封面图
     */
    public void drawBitmap(Bitmap bitmap) {
        try {
            if (surfaceHolder != null && surfaceHolder.getSurface() != null) {
                // Nothing is drawn while the probe reports buffering or an error, so the surface
                // keeps whatever it last showed.
                if (!stateProbe.isBuffering() && !stateProbe.isError()) {
                    Surface surface = surfaceHolder.getSurface();
                    Canvas canvas = surface.lockCanvas(null);
                    // The source rect covers the whole bitmap and the destination covers the whole
                    // canvas, so the image is stretched to fill, ignoring aspect ratio. For
                    // example, a 720x1280 bitmap on a 1080x1920 canvas is scaled 1.5 times on each
                    // axis.
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                            new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                    surface.unlockCanvasAndPost(canvas);
                }
            }
        } catch (Throwable e) {
            // Any failure while locking, drawing or posting is logged, and that frame is skipped.
            Logger.logError(e);
        }
    }


    public interface CoverImageCallback {
        /**
         * 隐藏封面
         */
        void onHide();

        /**
         * 显示封面
         */
        void onShow();
    }

}
