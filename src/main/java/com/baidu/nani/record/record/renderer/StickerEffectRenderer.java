/*
 * Plays a video sticker with a MediaPlayer into a SurfaceTexture that this renderer owns, and
 * draws each frame of it as a small inset over the preview. setSticker creates and prepares the
 * player and initPrograms creates the texture and surface; whichever of the two runs second hands
 * the surface to the player. Record status changes then start, pause or rewind the player, but
 * only once it has reported prepared, and the start position is written into the sticker item.
 * onPause frees the GL objects; onStop also frees the player, posted to the main looper.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.baidu.nani.corelib.entity.result.StickerItem;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.StickerCallback;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.record.data.RectBounds;
import com.baidu.nani.record.record.listener.RecordStatusListener;

import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a video sticker in the top corner of the preview. The sticker video runs only while a clip
 * is being recorded, so each clip shows the part of it that played along; the clip's sticker keeps
 * where the video stood when the clip began (videoStickerStartTimePoint), so the merge can lay the
 * sticker's sound under the right part.
 */
public class StickerEffectRenderer implements GlRenderer, RecordStatusListener {
    private final StickerCallback callback;
    /**
     * Completion callbacks, surface hand-offs and the final player release are posted through this
     * handler so they run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only gates drawing; the player keeps its state when this is false.
     */
    private boolean enabled;
    private StickerItem sticker;
    private MediaPlayer player;
    /**
     * Set by the prepared listener and cleared by releasePlayer; onStatusChanged does nothing
     * until it is true, since a MediaPlayer rejects start, pause and seek before it is prepared.
     */
    private boolean prepared;
    private FullScreenDrawer extDrawer;
    /**
     * Texture fed by the sticker video's SurfaceTexture; 0 means none is held.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Texture transform filled by each updateTexImage call and passed to the drawer.
     */
    private final float[] textureMatrix = new float[16];
    private int surfaceWidth;
    private int surfaceHeight;

    public StickerEffectRenderer(StickerCallback callback) {
        this.callback = callback;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A sticker that is not a video (or id -1) stops the sticker video.
     */
    public void setSticker(StickerItem item) {
        // The previous player is released first, so at most one sticker video exists and its
        // prepared flag starts false.
        releasePlayer();
        sticker = item;
        // The item is stored even when no player is made, so getSticker still returns it; a null
        // item, id -1 or a non-video sticker leaves the player null and drawing stops.
        if (item == null || item.id == -1 || !item.isVideoSticker()) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(item.localPath);
            // Preparation is asynchronous; status changes are ignored until this listener fires.
            player.setOnPreparedListener(mp -> prepared = true);
            // When the sticker video ends, the callback is asked on the main looper to pause.
            player.setOnCompletionListener(mp -> mainHandler.post(() -> {
                if (callback != null) {
                    callback.onStickerPauseRequested();
                }
            }));
            // If the GL surface already exists it is attached now; otherwise initPrograms attaches
            // it once created.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            // On any setup failure the half-built player is released, leaving the item stored but
            // no video.
            LogUtil.printStackTrace(e);
            releasePlayer();
        }
    }

    public StickerItem getSticker() {
        return sticker;
    }

    @Override
    public void onStatusChanged(int status, RecordStatusCondition condition) {
        if (player == null || !prepared) {
            return;
        }
        switch (status) {
            case 6:
                // Status 6: the sticker the callback will record with is preferred over this
                // renderer's own, and the player's current position is stored in it before
                // playback resumes, e.g. 2500 ms if earlier clips played the video that far.
                StickerItem recording = callback == null ? null : callback.getStickerForRecording();
                StickerItem item = recording != null ? recording : sticker;
                if (item != null) {
                    item.videoStickerStartTimePoint = player.getCurrentPosition();
                }
                player.start();
                break;
            case 10:
                if (player.isPlaying()) {
                    player.pause();
                }
                break;
            case 11:
            case 12:
            case 16:
                // A clip was deleted: the sticker video goes back to where the last kept clip of
                // this sticker left it, or to its start.
                StickerItem last = callback == null ? null : callback.getStickerForPlayback();
                int position = 0;
                // The start point stored in the last kept sticker is used only when it is a video
                // sticker and the condition reports a duration above 0; otherwise the video
                // rewinds to 0. E.g. a kept clip whose sticker began at 4000 ms sends the player
                // back to 4000.
                if (last != null && last.isVideoSticker() && condition != null && condition.duration > 0) {
                    position = (int) last.videoStickerStartTimePoint;
                }
                player.seekTo(position);
                break;
            default:
                break;
        }
    }

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        extDrawer = fullScreenEXT;
        textureId = fullScreenEXT.createTextureObject();
        // The Surface built on this SurfaceTexture is what the MediaPlayer renders into.
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);
        // The surface is handed over on the main looper; if no player exists when this runs,
        // setSticker attaches it to the next one.
        mainHandler.post(() -> {
            if (player != null) {
                player.setSurface(surface);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept for sizing the sticker inset and for restoring the full viewport after it.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {
    }

    /**
     * Draws the sticker video, a third of the view wide, in the top corner.
     */
    @Override
    public void drawFrame(int frameTextureId, float[] transformMatrix) {
        // Nothing is drawn while disabled, without a sticker player, or before initPrograms or
        // after releaseGl.
        if (!enabled || player == null || surfaceTexture == null || extDrawer == null) {
            return;
        }
        try {
            // Latches the newest video frame into textureId and refreshes its transform.
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(textureMatrix);
            // The inset is a third of the surface wide with a 9:16 shape: a 1080 by 1920 surface
            // gives 360 by 640 at x 720, y 1280, which is the top right corner since GL's viewport
            // origin is bottom left.
            int width = surfaceWidth / 3;
            int height = width * 16 / 9;
            GLES20.glViewport(surfaceWidth - width, surfaceHeight - height, width, height);
            extDrawer.drawFrame(textureId, textureMatrix);
            // The full viewport is restored so later drawing in the same frame covers the whole
            // surface.
            GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Only GL objects are freed here; the player and its prepared state stay for the next
        // initPrograms.
        releaseGl();
    }

    @Override
    public void onStop() {
        releaseGl();
        // The player is released on the main looper, after any hand-off already posted there.
        mainHandler.post(this::releasePlayer);
    }

    private void releaseGl() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // textureId 0 stands for no texture, so a repeated release deletes nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even without a player, so a later player is not treated as prepared before its own
        // callback.
        prepared = false;
    }
}
