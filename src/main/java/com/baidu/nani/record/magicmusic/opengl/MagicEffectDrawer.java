package com.baidu.nani.record.magicmusic.opengl;

import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.opengl.filter.FlashWhiteFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.ScaleFilter;
import com.baidu.nani.record.magicmusic.opengl.filter.SoulOutFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a 2D texture through the filter of a magic effect.
 */
public final class MagicEffectDrawer {

    /**
     * The full-viewport quad, as a triangle strip.
     */
    public static final FloatBuffer vertexCoords = createBuffer(new float[]{
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    public static final FloatBuffer textureCoords = createBuffer(new float[]{
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});

    private MagicEffectDrawer() {
    }

    /**
     * @param percent position in the effect's cycle, 0 to 1. The animation runs between the
     *                effect's start and end percentage and rests outside it.
     */
    public static void drawEffect(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords,
                                  float[] texMatrix, BaseEffect effect, float percent) {
        float progress = animationProgress(effect, percent);
        switch (effect.effectType) {
            case SCALE_BIG:
                ScaleFilter.draw(textureId, vertexCoords, textureCoords, texMatrix, progress, 1.3f);
                break;
            case SCALE_SMALL:
                ScaleFilter.draw(textureId, vertexCoords, textureCoords, texMatrix, progress, 0.7f);
                break;
            case SOUL_OUT:
                SoulOutFilter.draw(textureId, vertexCoords, textureCoords, texMatrix, progress, 0.6f);
                break;
            case WHITE_BLACK:
                FlashWhiteFilter.draw(textureId, vertexCoords, textureCoords, texMatrix, progress, 0.0f);
                break;
            default:
                ScaleFilter.draw(textureId, vertexCoords, textureCoords, texMatrix, 0.0f, 1.0f);
                break;
        }
    }

    /**
     * Maps the cycle position onto the animated part: with start 0 and end 40 percent, 0.2 gives
     * 0.5 and anything from 0.4 on gives 0 (the frame rests unchanged).
     */
    static float animationProgress(BaseEffect effect, float percent) {
        double start = effect.startPercentage / 100.0d;
        double end = effect.endPercentage / 100.0d;
        if (end <= start || percent < start || percent >= end) {
            return 0.0f;
        }
        return (float) ((percent - start) / (end - start));
    }

    private static FloatBuffer createBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
