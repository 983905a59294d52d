/*
 * Draws each frame of the main clip and, where a recorded transition covers the main player's
 * current position, mixes in a second clip that a source player renders into a SurfaceTexture
 * owned here. Transitions are BaseEffect entries with a start, end, duration and type;
 * onEffectSelected opens one at the current position, drawFrame stretches its end while it stays
 * current, and onEffectCleared closes it. For each frame findEffectAt picks the transition in
 * force, progressOf turns the position into a 0 to 1 cycle value, and drawTransition lays out the
 * two textures by type. The source texture is made in initPrograms and freed on pause or stop.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.editvideo.view.SelectFilterEffectView;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.record.data.RectBounds;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.presenter2.RecordContract;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the transitions between two clips of an in-step video. The main player's clip arrives as
 * the frame to draw; the other clip is played by a second player into this renderer's own
 * texture. Where a transition lies on the main clip's timeline, the other clip is drawn over or
 * beside it as the transition's type says. Holding a transition tile places a transition from the
 * current position for as long as the tile is held.
 */
public class TransitionEffectRenderer implements GlRenderer, CameraViewContracts.PlayerViewListener,
        SelectFilterEffectView.EffectListener {
    private final RecordContract.VideoPlayerContract mainPlayer;
    /**
     * Used to hand the source texture to the source player on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecordContract.VideoPlayerContract playerSource;
    /**
     * The copy-on-write default lets drawFrame iterate while an effect callback appends a new
     * transition.
     */
    private List<BaseEffect> effects = new CopyOnWriteArrayList<>();
    /**
     * The transition whose tile is held; volatile so the value set and cleared by the effect
     * callbacks is seen by drawFrame when they run on different threads.
     */
    private volatile BaseEffect currentEffect;
    private SelectFilterEffectView.EffectListener effectListener;
    private MediaPlayer2.OnInfoListener infoListener;

    private FullScreenDrawer extDrawer;
    private FullScreenDrawer texDrawer;
    private int mode;
    /**
     * Texture fed by the source player; 0 means none is held.
     */
    private int sourceTextureId;
    private SurfaceTexture sourceTexture;
    private final float[] sourceMatrix = new float[16];
    private int width;
    private int height;
    /**
     * Makes the rendering-start info go out only once for this renderer.
     */
    private boolean firstFrameReported;

    public TransitionEffectRenderer(RecordContract.VideoPlayerContract mainPlayer) {
        this.mainPlayer = mainPlayer;
    }

    /**
     * The player of the other clip; it draws into this renderer's texture once that exists.
     */
    public void setPlayerSource(RecordContract.VideoPlayerContract player) {
        playerSource = player;
        // Without a texture yet, initPrograms hands it to the player once it is made.
        if (sourceTexture != null) {
            player.setPreviewTexture(sourceTexture);
        }
    }

    public void setInfoListener(MediaPlayer2.OnInfoListener listener) {
        infoListener = listener;
    }

    public void setEffectListener(SelectFilterEffectView.EffectListener listener) {
        effectListener = listener;
    }

    public List<BaseEffect> getEffects() {
        return effects;
    }

    public void setEffects(List<BaseEffect> effects) {
        this.effects = effects;
    }

    @Override
    public void onEffectSelected(BaseEffect effect) {
        // Ignored once the main player has completed, so no transition is opened past the clip's
        // end.
        if (effect == null || mainPlayer.isCompleted()) {
            return;
        }
        // Starts as a zero-length span at the main player's position; drawFrame pushes endTime
        // forward while the tile is held.
        effect.startTime = (int) mainPlayer.getCurrentPosition();
        effect.endTime = effect.startTime;
        currentEffect = effect;
        // Appended last, so findEffectAt prefers it over older transitions it overlaps.
        effects.add(effect);
        if (effectListener != null) {
            effectListener.onEffectSelected(effect);
        }
    }

    @Override
    public void onEffectCleared() {
        BaseEffect effect = currentEffect;
        if (effect != null) {
            // Max keeps the end reached by drawFrame if the position has since moved back, so the
            // span never shrinks.
            effect.endTime = Math.max(effect.endTime, (int) mainPlayer.getCurrentPosition());
            currentEffect = null;
            if (effectListener != null) {
                effectListener.onEffectCleared();
            }
        }
    }

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        extDrawer = fullScreenEXT;
        texDrawer = fullScreen2D;
        sourceTextureId = fullScreenEXT.createTextureObject();
        sourceTexture = new SurfaceTexture(sourceTextureId);
        // The local copy makes the posted task use the texture made here even if release clears
        // the field before the task runs.
        SurfaceTexture texture = sourceTexture;
        mainHandler.post(() -> {
            if (playerSource != null) {
                playerSource.setPreviewTexture(texture);
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setMode(int mode) {
        // Mode 1 draws the main frame with the 2D drawer; any other mode uses the external-texture
        // drawer.
        this.mode = mode;
    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {
    }

    @Override
    public void drawFrame(int textureId, float[] transformMatrix) {
        try {
            if (sourceTexture != null) {
                // The source clip's newest frame is latched every frame, even when no transition
                // shows it, so the texture keeps pace with its player.
                sourceTexture.updateTexImage();
                sourceTexture.getTransformMatrix(sourceMatrix);
            }
            int position = (int) mainPlayer.getCurrentPosition();
            BaseEffect live = currentEffect;
            // While a tile is held the live transition grows to the current position, e.g. from
            // 2000 to 2033 ms between frames.
            if (live != null && position > live.endTime) {
                live.endTime = position;
            }
            BaseEffect effect = findEffectAt(position);
            FullScreenDrawer mainDrawer = mode == 1 ? texDrawer : extDrawer;
            // Outside any transition, or without a source texture, only the main frame is drawn.
            if (effect == null || sourceTexture == null) {
                mainDrawer.drawFrame(textureId, transformMatrix);
                return;
            }
            float progress = progressOf(effect, position);
            drawTransition(effect.effectType, progress, mainDrawer, textureId, transformMatrix);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    private BaseEffect findEffectAt(int position) {
        // Scans from the newest entry, so where spans overlap the one added last wins; start and
        // end both count as inside.
        for (int i = effects.size() - 1; i >= 0; i--) {
            BaseEffect effect = effects.get(i);
            if (effect.startTime <= position && position <= effect.endTime) {
                return effect;
            }
        }
        return null;
    }

    /**
     * Where in its cycle the transition is, 0 to 1; a transition without a cycle stays at 1.
     */
    private static float progressOf(BaseEffect effect, int position) {
        // Position relative to the start, modulo the duration: start 2000, duration 1000 and
        // position 3500 give 1500 % 1000 / 1000 = 0.5, so the cycle repeats each second.
        if (effect.duration <= 0) {
            return 1f;
        }
        return ((position - effect.startTime) % effect.duration) / (float) effect.duration;
    }

    private void drawTransition(EffectType type, float progress, FullScreenDrawer mainDrawer, int textureId,
                                float[] matrix) {
        switch (type) {
            case TRANSITION_ONE:
                // Shows only the other clip, in place of the main frame.
                extDrawer.drawFrame(sourceTextureId, sourceMatrix);
                break;
            case TRANSITION_BOTH_SCREEN:
                // Other clip on the left half, main clip on the right; the right half gets width -
                // width / 2 so odd widths are fully covered, e.g. 1081 splits into 540 and 541.
                GLES20.glViewport(0, 0, width / 2, height);
                extDrawer.drawFrame(sourceTextureId, sourceMatrix);
                GLES20.glViewport(width / 2, 0, width - width / 2, height);
                mainDrawer.drawFrame(textureId, matrix);
                GLES20.glViewport(0, 0, width, height);
                break;
            case TRANSITION_TRAN_RIGHT:
            case TRANSITION_TRAN_LEFT:
            case TRANSITION_TRAN_REPEAT:
                // The other clip slides across: from the left (right), or back and forth.
                mainDrawer.drawFrame(textureId, matrix);
                // REPEAT turns progress into a triangle wave, rising from 0 to 1 at 0.5 and back
                // to 0, so the clip slides in and out; the other two slide types use progress
                // directly.
                float shift = type == EffectType.TRANSITION_TRAN_REPEAT ? (progress < 0.5f ? progress * 2 : 2 - progress * 2) : progress;
                // LEFT starts the other clip at x = width and slides it to 0; the other two start
                // at -width and slide to 0. E.g. width 1080 and shift 0.25 give 810 for LEFT and
                // -810 otherwise.
                int x = type == EffectType.TRANSITION_TRAN_LEFT ? (int) (width * (1 - shift)) : (int) (width * (shift - 1));
                GLES20.glViewport(x, 0, width, height);
                extDrawer.drawFrame(sourceTextureId, sourceMatrix);
                GLES20.glViewport(0, 0, width, height);
                break;
            case TRANSITION_ALPHA_ONE:
            case TRANSITION_ALPHA_TWO:
            case TRANSITION_ALPHA_REPEAT:
            case TRANSITION_SHADOW:
                // The other clip fades in, fades out, flickers, or shows through at half strength.
                mainDrawer.drawFrame(textureId, matrix);
                float alpha;
                if (type == EffectType.TRANSITION_ALPHA_ONE) {
                    alpha = progress;
                } else if (type == EffectType.TRANSITION_ALPHA_TWO) {
                    alpha = 1 - progress;
                } else if (type == EffectType.TRANSITION_ALPHA_REPEAT) {
                    // Fully shown for the first half of each cycle, hidden for the second.
                    alpha = progress < 0.5f ? 1f : 0f;
                } else {
                    alpha = 0.5f;
                }
                GLES20.glEnable(GLES20.GL_BLEND);
                // Blending is enabled for this one draw only; the blend function adds the drawer's
                // output to the main frame scaled by one minus its alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                extDrawer.setAlpha(alpha);
                extDrawer.drawFrame(sourceTextureId, sourceMatrix);
                // Reset so later draws with the shared external drawer are not faded.
                extDrawer.setAlpha(1f);
                GLES20.glDisable(GLES20.GL_BLEND);
                break;
            case TRANSITION_TWO:
            default:
                mainDrawer.drawFrame(textureId, matrix);
                break;
        }
    }

    @Override
    public void onVideoSelected(MediaPlayer2 player) {
        // The selected player is muted.
        player.setVolume(0, 0);
        // Reports rendering start to the info listener at most once over this renderer's life, on
        // the first selected video.
        if (!firstFrameReported && infoListener != null) {
            firstFrameReported = true;
            infoListener.onInfo(player, MediaPlayer2.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void onVideoProgress(MediaPlayer2 player, int progress) {
    }

    @Override
    public void onVideoCompleted(MediaPlayer2 player) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer2 player, int width, int height) {
    }

    @Override
    public void onVideoResized(int videoWidth, int videoHeight) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        // Pause and stop both free the source texture; initPrograms must run again before a
        // transition can show the other clip.
        release();
    }

    @Override
    public void onStop() {
        release();
    }

    private void release() {
        if (sourceTexture != null) {
            sourceTexture.release();
            sourceTexture = null;
        }
        // 0 stands for no texture, so a second release deletes nothing.
        if (sourceTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{sourceTextureId}, 0);
            sourceTextureId = 0;
        }
    }
}
