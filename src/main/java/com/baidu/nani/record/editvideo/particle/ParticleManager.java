package com.baidu.nani.record.editvideo.particle;

import android.content.Context;
import android.opengl.Matrix;

import com.baidu.nani.record.magicmusic.EffectType;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Records particle effects from touches on a playing video and draws them back at the player's
 * position. Each touch becomes a PositionContainer of the current effect type: its start and end
 * time and the positions in between (as fractions of the view). While the position lies in a
 * container's range, an emitter (ParticleEffect2) follows the recorded path; once it leaves the
 * range, the emitter stops and its particles die out. Touches come from the UI thread and
 * drawing runs on the GL thread, so the methods are synchronized.
 */
public class ParticleManager {
    /** A jump of more than this many milliseconds (or backwards) restarts the emitters. */
    private static final int MAX_FRAME_GAP = 1000;

    private final Context context;
    private List<ParticleEffect> particleEffects = new ArrayList<>();
    private final Map<PositionContainer, ParticleEffect2> emitters = new IdentityHashMap<>();
    private PositionContainer activeContainer;
    private EffectType effectType;
    private boolean previewMode;
    private int surfaceWidth;
    private int surfaceHeight;
    private float viewWidth;
    private float viewHeight;
    private int frameWidth;
    private int frameHeight;
    private int lastDrawTime = -1;
    private final float[] matrix = new float[16];

    public ParticleManager(Context context) {
        this.context = context;
    }

    public synchronized List<ParticleEffect> getParticleEffects() {
        return particleEffects;
    }

    /**
     * Replays the given effects from now on; null clears them.
     */
    public synchronized void setParticleEffects(List<ParticleEffect> effects) {
        releaseParticles();
        particleEffects = effects != null ? effects : new ArrayList<ParticleEffect>();
        activeContainer = null;
    }

    public synchronized void setEffectType(EffectType effectType) {
        this.effectType = effectType;
    }

    /**
     * Like setEffectType, but refuses a type that has no particle layers.
     */
    public synchronized void applyEffectType(EffectType effectType) {
        if (ParticleResources.getEffectResources(effectType) == null) {
            throw new IllegalArgumentException("no particle layers for " + effectType);
        }
        this.effectType = effectType;
    }

    public synchronized void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * The view (x by y pixels) shows a frame of cameraWidth by cameraHeight, scaled to fill it
     * and centred. Touches are then mapped into the frame; without this they are taken as
     * fractions of the view.
     */
    public synchronized void setViewSize(float x, float y, int cameraWidth, int cameraHeight) {
        viewWidth = x;
        viewHeight = y;
        frameWidth = cameraWidth;
        frameHeight = cameraHeight;
    }

    public synchronized void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // GL y grows upwards; particles are laid out from the top left in pixels.
        Matrix.orthoM(matrix, 0, 0, width, height, 0, -1, 1);
    }

    /**
     * A touch at (x, y) in a view of viewWidth by viewHeight, as a fraction of what is drawn.
     */
    private TouchPosition toPosition(float x, float y, int viewWidth, int viewHeight) {
        if (frameWidth > 0 && frameHeight > 0 && this.viewWidth > 0 && this.viewHeight > 0) {
            float scale = Math.max(this.viewWidth / frameWidth, this.viewHeight / frameHeight);
            float offsetX = (this.viewWidth - frameWidth * scale) / 2f;
            float offsetY = (this.viewHeight - frameHeight * scale) / 2f;
            float fx = x * this.viewWidth / Math.max(1, viewWidth);
            float fy = y * this.viewHeight / Math.max(1, viewHeight);
            return new TouchPosition((fx - offsetX) / (frameWidth * scale), (fy - offsetY) / (frameHeight * scale));
        }
        return new TouchPosition(x / Math.max(1, viewWidth), y / Math.max(1, viewHeight));
    }

    /**
     * Starts a new touch of the current type; consecutive touches of one type join one effect.
     * Ignored in preview mode or without a type.
     */
    public synchronized void addStartPoint(int startTime, float x, float y, int viewWidth, int viewHeight) {
        if (previewMode || effectType == null) {
            return;
        }
        ParticleEffect effect = null;
        if (!particleEffects.isEmpty()) {
            ParticleEffect last = particleEffects.get(particleEffects.size() - 1);
            if (last.mType == effectType) {
                effect = last;
            }
        }
        if (effect == null) {
            effect = new ParticleEffect(effectType);
            particleEffects.add(effect);
        }
        if (effect.mTouchList == null) {
            effect.mTouchList = new ArrayList<>();
        }
        activeContainer = new PositionContainer();
        activeContainer.startTime = startTime;
        activeContainer.playTime.add(startTime);
        activeContainer.mMotionEvents.add(toPosition(x, y, viewWidth, viewHeight));
        effect.mTouchList.add(activeContainer);
    }

    public synchronized void addPlayPoint(int progress, float x, float y, int viewWidth, int viewHeight) {
        if (activeContainer != null) {
            activeContainer.playTime.add(progress);
            activeContainer.mMotionEvents.add(toPosition(x, y, viewWidth, viewHeight));
        }
    }

    /**
     * Closes the current touch at endTime. A touch that ends before it starts is dropped.
     */
    public synchronized void addEndPoint(int endTime, float x, float y, int viewWidth, int viewHeight) {
        if (activeContainer == null) {
            return;
        }
        if (endTime < activeContainer.startTime) {
            for (ParticleEffect effect : particleEffects) {
                if (effect.mTouchList != null && effect.mTouchList.remove(activeContainer)) {
                    break;
                }
            }
            removeEmptyEffects();
        } else {
            activeContainer.playTime.add(endTime);
            activeContainer.mMotionEvents.add(toPosition(x, y, viewWidth, viewHeight));
            activeContainer.endTime = endTime;
        }
        activeContainer = null;
    }

    private void removeEmptyEffects() {
        Iterator<ParticleEffect> it = particleEffects.iterator();
        while (it.hasNext()) {
            if (it.next().isNullData()) {
                it.remove();
            }
        }
    }

    /**
     * True when some recorded touch covers dstTime.
     */
    public synchronized boolean isParticleActive(int dstTime) {
        for (ParticleEffect effect : particleEffects) {
            if (effect.mTouchList != null) {
                for (PositionContainer container : effect.mTouchList) {
                    if (container.isInRange(dstTime)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The number of recorded touches over all effects.
     */
    public synchronized int getParticleCount() {
        int count = 0;
        for (ParticleEffect effect : particleEffects) {
            if (effect.mTouchList != null) {
                count += effect.mTouchList.size();
            }
        }
        return count;
    }

    /**
     * Forgets every recorded effect.
     */
    public synchronized void clearParticles() {
        releaseParticles();
        particleEffects.clear();
        activeContainer = null;
    }

    /**
     * Frees the emitters (on the GL thread); the recorded effects stay.
     */
    public synchronized void releaseParticles() {
        for (ParticleEffect2 emitter : emitters.values()) {
            emitter.release();
        }
        emitters.clear();
        lastDrawTime = -1;
    }

    public synchronized void destroy() {
        clearParticles();
    }

    /**
     * A new GL context: emitters of the old one are dropped without GL calls.
     */
    public synchronized void initGl() {
        emitters.clear();
        lastDrawTime = -1;
    }

    /**
     * Runs and draws every emitter for the player position time (milliseconds).
     */
    public synchronized void drawAt(int time) {
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            return;
        }
        float dt;
        if (lastDrawTime < 0 || time < lastDrawTime || time - lastDrawTime > MAX_FRAME_GAP) {
            releaseParticles();
            dt = 0f;
        } else {
            dt = (time - lastDrawTime) / 1000f;
        }
        lastDrawTime = time;
        for (ParticleEffect effect : particleEffects) {
            if (effect.mTouchList == null) {
                continue;
            }
            for (PositionContainer container : effect.mTouchList) {
                drawContainer(effect, container, time, dt);
            }
        }
    }

    private void drawContainer(ParticleEffect effect, PositionContainer container, int time, float dt) {
        ParticleEffect2 emitter = emitters.get(container);
        boolean inRange = container.isInRange(time);
        if (inRange) {
            if (emitter == null) {
                emitter = new ParticleEffect2(context, effect.mType);
                emitters.put(container, emitter);
            }
            TouchPosition position = container.findEvent(time);
            if (position == null && !container.mMotionEvents.isEmpty()) {
                position = container.mMotionEvents.get(container.mMotionEvents.size() - 1);
            }
            if (position != null) {
                emitter.layout(position.x * surfaceWidth, position.y * surfaceHeight, surfaceWidth, surfaceHeight);
            }
            emitter.start();
        } else if (emitter != null) {
            emitter.stop();
        }
        if (emitter != null) {
            emitter.update(dt);
            if (!inRange && !emitter.hasActiveLayers()) {
                emitter.release();
                emitters.remove(container);
            } else {
                emitter.draw(matrix);
            }
        }
    }

    /**
     * The emitter not tied to any recorded touch, such as a guide, drawn by the caller with
     * getMatrix.
     */
    ParticleEffect2 createFreeEmitter(EffectType type) {
        return new ParticleEffect2(context, type);
    }

    synchronized float[] getMatrix() {
        return matrix;
    }

    synchronized int getSurfaceWidth() {
        return surfaceWidth;
    }

    synchronized int getSurfaceHeight() {
        return surfaceHeight;
    }
}
