/*
 * Lets a particle manager act as a frame renderer, drawing particle strokes at the player's
 * current position on each frame, and passes effect selections from the picker on to a listener.
 * Most methods forward to the manager; this class itself mirrors stroke times, counts overlapping
 * strokes and finds the last stroke end. initPrograms sets up the manager's GL state and, outside
 * preview mode, selects the current effect type or the heart default. onSurfaceChanged passes the
 * surface size and preview mode on to the manager.
 */
package com.baidu.nani.record.record.renderer;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.ParticleManager;
import com.baidu.nani.record.editvideo.particle.PositionContainer;
import com.baidu.nani.record.editvideo.view.SelectParticleEffectView;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.data.RectBounds;

import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * ====================================================
 * 描述:粒子效果
 * ====================================================
 */
public class ParticleRenderer implements SelectParticleEffectView.ParticleEffectListener, GlRenderer {

    /**
     * Player used for the video duration in reverseParticleTimes and for the current position in
     * drawFrame.
     */
    private RecordContract.VideoPlayerContract dataSource;

    private ParticleManager particleManager;
    private SelectParticleEffectView.ParticleEffectListener listener;
    /**
     * Set only by onEffectSelected; setEffectType does not change it.
     */
    private EffectType currentEffectType;
    /**
     * Read in initPrograms and onSurfaceChanged, so it must be set before the GL surface is
     * created.
     */
    private boolean previewMode;

    public ParticleRenderer(RecordContract.VideoPlayerContract dataSource) {
        this.dataSource = dataSource;
        particleManager = new ParticleManager(NaniApplication2.getInstance());
    }

    public void setListener(SelectParticleEffectView.ParticleEffectListener listener) {
        this.listener = listener;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public List<ParticleEffect> getParticleEffects() {
        return particleManager.getParticleEffects();
    }

    public void setParticleEffects(List<ParticleEffect> effects) {
        particleManager.setParticleEffects(effects);
    }

    /**
     * Mirrors every stroke around the duration so it lines up with reversed playback. With
     * duration 10000, a stroke from 2000 to 3000 becomes 7000 to 8000. Play times [2000, 2500]
     * become [8000, 7500], and the reverse keeps them ascending as [7500, 8000]. Calling it twice
     * restores the original times.
     */
    public void reverseParticleTimes() {
        List<ParticleEffect> particleEffectList = getParticleEffects();
        if (!ListUtils.isListEmpty(particleEffectList)) {
            int duration = (int)dataSource.getDuration();
            for (ParticleEffect particleEffect : particleEffectList) {
                List<PositionContainer> touchList = particleEffect.mTouchList;
                if (touchList != null && touchList.size() > 0) {
                    for (PositionContainer positionContainer : touchList) {
                        int startTime = positionContainer.startTime;
                        positionContainer.startTime = duration - positionContainer.endTime;
                        positionContainer.endTime = duration - startTime;
                        for (int node = 0; node < positionContainer.playTime.size(); node ++) {
                            int playtime = positionContainer.playTime.get(node);
                            playtime = duration - playtime;
                            positionContainer.playTime.set(node, playtime);
                        }
                        Collections.reverse(positionContainer.playTime);
                    }
                }
            }
        }
    }

    /**
     * True once at least three strokes, counted across all effects, cover progress. Two
     * overlapping strokes give false.
     */
    public boolean hasActiveParticleAt(int progress) {
        List<ParticleEffect> particleEffectList = getParticleEffects();
        if (!ListUtils.isListEmpty(particleEffectList)) {
            int nodeCount = 0;
            for (ParticleEffect particleEffect : particleEffectList) {
                List<PositionContainer> touchList = particleEffect.mTouchList;
                if (touchList != null && touchList.size() > 0) {
                    for (PositionContainer positionContainer : touchList) {
                        // Start is inclusive and end is exclusive, so a stroke from 1000 to 2000
                        // does not count at 2000.
                        if (positionContainer.startTime <= progress && progress < positionContainer.endTime) {
                            nodeCount ++;
                            if (nodeCount >= 3) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    public void addStartPoint(int startTime, float x, float y, int viewWidth, int viewHeight) {
        particleManager.addStartPoint(startTime, x, y, viewWidth, viewHeight);
    }

    public void addEndPoint(int endTime, float x, float y, int viewWidth, int viewHeight) {
        particleManager.addEndPoint(endTime, x, y, viewWidth, viewHeight);
    }

    public void addPlayPoint(int progress, float x, float y, int viewWidth, int viewHeight) {
        particleManager.addPlayPoint(progress, x, y, viewWidth, viewHeight);
    }

    public EffectType getEffectType() {
        return currentEffectType;
    }

    public void setEffectType(EffectType effectType) {
        particleManager.setEffectType(effectType);
    }

    public boolean isParticleActive(int dstTime) {
        return particleManager.isParticleActive(dstTime);
    }

    public void clearParticles() {
        particleManager.clearParticles();
    }

    public void releaseParticles() {
        particleManager.releaseParticles();
    }

    /**
     * Where the last particle stroke ends, or -1 when there is none.
     */
    public int getLastEndTime() {
        List<ParticleEffect> effects = getParticleEffects();
        if (!ListUtils.isListEmpty(effects)) {
            // Only the last stroke of the latest effect that has strokes is checked, so this is
            // not a maximum over all strokes.
            for (int i = effects.size() - 1; i >= 0; i--) {
                ParticleEffect effect = effects.get(i);
                if (effect != null && !ListUtils.isListEmpty(effect.mTouchList)) {
                    return effect.mTouchList.get(effect.mTouchList.size() - 1).endTime;
                }
            }
        }
        return -1;
    }

    public int getParticleCount() {
        return particleManager.getParticleCount();
    }

    public void applyEffectType(EffectType effectType) {
        try {
            // Failures are logged and not passed to the caller.
            particleManager.applyEffectType(effectType);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public void destroy() {
        particleManager.destroy();
    }

    public void setViewSize(float x, float y, int cameraWidth, int cameraHeight) {
        particleManager.setViewSize(x, y, cameraWidth, cameraHeight);
    }

    @Override
    public void onEffectSelected(BaseEffect baseEffect) {
        // The type is kept so that initPrograms can select it again when the GL surface is
        // recreated.
        currentEffectType = baseEffect.effectType;
        if (listener != null) {
            listener.onEffectSelected(baseEffect);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void initPrograms(FullScreenDrawer extDrawer, FullScreenDrawer texDrawer) {
        // Runs on the GL thread, before the manager draws anything.
        particleManager.initGl();
        // Outside preview mode, a selection is replayed so the listener hears the effect type. The
        // heart particle is used when none has been chosen yet.
        if (!previewMode) {
            BaseEffect effect = new BaseEffect();
            if (currentEffectType != null) {
                effect.effectType = currentEffectType;
            } else {
                effect.effectType = EffectType.PARTICLE_HEART;
            }
            onEffectSelected(effect);
        }
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        particleManager.setSurfaceSize(width, height);
        particleManager.setPreviewMode(previewMode);
    }

    @Override
    public void drawFrame(int textureId, float[] matrix) {
        // The player position is cast to int; particles follow playback time, not frame count.
        particleManager.drawAt((int)dataSource.getCurrentPosition());
    }
}
