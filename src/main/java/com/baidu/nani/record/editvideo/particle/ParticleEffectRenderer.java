package com.baidu.nani.record.editvideo.particle;

import android.content.Context;

import com.baidu.nani.record.magicmusic.EffectType;

import java.util.List;

/**
 * The particle layer of the effect editor: touches on the playing video record effects of the
 * chosen type, which are drawn back with the video. A guide effect, not recorded, can follow the
 * tutorial hand. Call init, onSizeChanged and drawFrame on the GL thread.
 */
public class ParticleEffectRenderer {
    private final ParticleManager manager;
    private ParticleEffect2 guideEffect;
    private float guideX;
    private float guideY;
    private long lastGuideDraw;

    public ParticleEffectRenderer(Context context) {
        manager = new ParticleManager(context);
    }

    public void init() {
        manager.initGl();
        guideEffect = null;
    }

    public void onSizeChanged(int width, int height) {
        manager.setSurfaceSize(width, height);
    }

    public void setEffectType(EffectType effectType) {
        manager.setEffectType(effectType);
    }

    public List<ParticleEffect> getParticleEffects() {
        return manager.getParticleEffects();
    }

    public void setParticleEffects(List<ParticleEffect> effects) {
        manager.setParticleEffects(effects);
    }

    public void clearEffects() {
        manager.clearParticles();
    }

    /**
     * Removes the effect at pos; false when there is none.
     */
    public boolean removeEffect(int pos) {
        List<ParticleEffect> effects = manager.getParticleEffects();
        synchronized (manager) {
            if (pos < 0 || pos >= effects.size()) {
                return false;
            }
            effects.remove(pos);
        }
        return true;
    }

    /**
     * Rebuilds the emitters from the recorded effects, after a removal (GL thread).
     */
    public void refreshEffects() {
        manager.releaseParticles();
    }

    /**
     * The end time of the last recorded touch, or -1 when nothing is recorded.
     */
    public int getLastOperationEndTime() {
        List<ParticleEffect> effects = manager.getParticleEffects();
        synchronized (manager) {
            for (int i = effects.size() - 1; i >= 0; i--) {
                List<PositionContainer> touches = effects.get(i).mTouchList;
                if (touches != null && !touches.isEmpty()) {
                    return touches.get(touches.size() - 1).endTime;
                }
            }
        }
        return -1;
    }

    public void touchStart(int time, float x, float y, int viewWidth, int viewHeight) {
        manager.addStartPoint(time, x, y, viewWidth, viewHeight);
    }

    public void touchMove(int time, float x, float y, int viewWidth, int viewHeight) {
        manager.addPlayPoint(time, x, y, viewWidth, viewHeight);
    }

    public void touchEnd(int time, float x, float y, int viewWidth, int viewHeight) {
        manager.addEndPoint(time, x, y, viewWidth, viewHeight);
    }

    public void startGuideEffect(EffectType type) {
        stopGuideEffect();
        guideEffect = manager.createFreeEmitter(type);
        guideEffect.start();
        lastGuideDraw = 0;
    }

    /**
     * Moves the guide to (x, y) of a view viewWidth by viewHeight.
     */
    public void updateGuidePosition(float x, float y, int viewWidth, int viewHeight) {
        guideX = x / Math.max(1, viewWidth);
        guideY = y / Math.max(1, viewHeight);
    }

    public void stopGuideEffect() {
        if (guideEffect != null) {
            guideEffect.stop();
            guideEffect.release();
            guideEffect = null;
        }
    }

    public void drawFrame(int time) {
        manager.drawAt(time);
        if (guideEffect != null) {
            int width = manager.getSurfaceWidth();
            int height = manager.getSurfaceHeight();
            long now = System.currentTimeMillis();
            float dt = lastGuideDraw == 0 ? 0f : Math.min(0.1f, (now - lastGuideDraw) / 1000f);
            lastGuideDraw = now;
            guideEffect.layout(guideX * width, guideY * height, width, height);
            guideEffect.update(dt);
            guideEffect.draw(manager.getMatrix());
        }
    }
}
