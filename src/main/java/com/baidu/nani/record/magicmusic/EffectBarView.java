/*
 * Draws the placed effects of one base type as coloured spans across the view's width, scaled
 * against the video length in milliseconds. Each setter stores its value and asks for a redraw.
 * onDraw picks the list that matches baseType, and drawSpan turns each start and end time into a
 * rectangle. While the view is visible, every draw schedules the next one, so effects that grow in
 * the data show up without any further setter calls.
 */
package com.baidu.nani.record.magicmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.PositionContainer;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * The coloured spans under the timeline that show where the effects of one kind lie: magic
 * filters (base type 1), the time effect (2), particles (3) or transitions (4). Effects grow
 * while a tile is held, so the bar redraws itself while it shows.
 */
public class EffectBarView extends View {
    /**
     * Delay between the self-scheduled redraws, in milliseconds.
     */
    private static final long REDRAW_INTERVAL_MS = 50;

    private final Paint paint = new Paint();
    private VideoEffectData effectData;
    /**
     * Starts on magic filters until setEffectBaseType picks another group.
     */
    private int baseType = 1;
    /**
     * Video length in milliseconds; while it is 0 nothing is drawn, because drawSpan divides by
     * it.
     */
    private int videoLength;

    public EffectBarView(Context context) {
        super(context);
    }

    public void setEffectData(VideoEffectData effectData) {
        this.effectData = effectData;
        invalidate();
    }

    public void setEffectBaseType(int baseType) {
        this.baseType = baseType;
        invalidate();
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (effectData != null && videoLength > 0) {
            switch (baseType) {
                case 1:
                    drawEffects(canvas, effectData.getMagicEffectList());
                    break;
                case 2:
                    BaseEffect timeEffect = effectData.getTimeEffect();
                    // Only a repeat time effect gets a span; any other time effect leaves the bar
                    // empty for base type 2.
                    if (timeEffect != null && timeEffect.effectType == EffectType.TIME_REPEAT) {
                        drawSpan(canvas, timeEffect.effectType, timeEffect.startTime, timeEffect.endTime);
                    }
                    break;
                case 3:
                    drawParticles(canvas, effectData.getParticleEffect());
                    break;
                case 4:
                    drawEffects(canvas, effectData.getTransitionEffectList());
                    break;
                default:
                    break;
            }
        }
        // The next draw is scheduled even when there is no data, so the bar keeps polling for as
        // long as it is visible.
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(REDRAW_INTERVAL_MS);
        }
    }

    private void drawEffects(Canvas canvas, List<BaseEffect> effects) {
        if (effects != null) {
            for (BaseEffect effect : effects) {
                drawSpan(canvas, effect.effectType, effect.startTime, effect.endTime);
            }
        }
    }

    private void drawParticles(Canvas canvas, List<ParticleEffect> effects) {
        if (effects != null) {
            for (ParticleEffect effect : effects) {
                if (effect != null && effect.mTouchList != null) {
                    // Each touch becomes its own span, and all of them take the colour of the
                    // particle effect that holds them.
                    for (PositionContainer touch : effect.mTouchList) {
                        drawSpan(canvas, effect.mType, touch.startTime, touch.endTime);
                    }
                }
            }
        }
    }

    /**
     * A span of the timeline, [start, end] ms, across the full height.
     */
    private void drawSpan(Canvas canvas, EffectType type, int start, int end) {
        // With width 1000 and length 10000, start 2500 and end 4000 give left 250 and right 400. A
        // negative start is clamped to 0, an end past the video is clamped to the full width, and
        // an end before the start collapses right onto left.
        float left = getWidth() * Math.max(0, start) / (float) videoLength;
        float right = getWidth() * Math.min(videoLength, Math.max(start, end)) / (float) videoLength;
        paint.setColor(EffectColorUtil.getEffectColor(type));
        // The rectangle is at least 1 pixel wide, so an effect that has just begun (start equals
        // end) still shows.
        canvas.drawRect(left, 0, Math.max(right, left + 1), getHeight(), paint);
    }
}
