package com.baidu.nani.record.editvideo.particle;

import android.content.Context;

import java.util.List;

/**
 * Draws recorded particle effects over a playing video, at the player's position. Call init,
 * onSizeChanged and drawFrame on the GL thread.
 */
public class ParticleRenderer {
    private final ParticleManager manager;
    private boolean needRefresh;

    public ParticleRenderer(Context context) {
        manager = new ParticleManager(context);
        manager.setPreviewMode(true);
    }

    public void init() {
        manager.initGl();
    }

    public void onSizeChanged(int width, int height) {
        manager.setSurfaceSize(width, height);
    }

    /**
     * With true, the next frame starts every emitter afresh, as after a seek.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setParticleEffects(List<ParticleEffect> effects) {
        manager.setParticleEffects(effects);
    }

    public void drawFrame(int time) {
        if (needRefresh) {
            manager.releaseParticles();
            needRefresh = false;
        }
        manager.drawAt(time);
    }
}
