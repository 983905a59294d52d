package com.baidu.nani.record.editvideo.export;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.baidu.nani.record.magicmusic.EffectType;
import com.baidu.nani.record.magicmusic.MagicEffectUtil;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;

import java.util.List;

/**
 * Draws the transitions of an in-step video into the encoder's surface while VideoTranscoder
 * writes it: the recorded clip decodes into surface 2 and is the frame drawn, the followed clip
 * decodes into surface 1, and where a transition lies on the recorded clip's timeline the
 * followed clip is drawn over or beside it as the transition's type says (as the transition
 * screen's preview draws it).
 */
public class EffectPipeline extends FrameRenderer {
    private final List<BaseEffect> effects;
    private int sourceTextureId;
    private SurfaceTexture sourceTexture;
    private Surface sourceSurface;
    private final float[] sourceMatrix = new float[16];
    private int width;
    private int height;

    public EffectPipeline(List<BaseEffect> effects) {
        this.effects = effects;
    }

    /**
     * The followed clip's size, then the recorded clip's, which is the output's. Runs with the
     * encoder's surface current, so both textures live in its context.
     */
    public void setVideoSize(int width1, int height1, int width2, int height2) {
        width = width2;
        height = height2;
        setup(width2, height2);
        sourceTextureId = glRenderer.createTextureObject();
        sourceTexture = new SurfaceTexture(sourceTextureId);
        sourceSurface = new Surface(sourceTexture);
    }

    public Surface getSurface1() {
        return sourceSurface;
    }

    public Surface getSurface2() {
        return getSurface();
    }

    /**
     * Draws the recorded clip's latched frame at curPos ms, with the followed clip's newest frame
     * where a transition lies.
     */
    @Override
    public void latchFrame(int curPos) {
        super.latchFrame(curPos);
        sourceTexture.updateTexImage();
        sourceTexture.getTransformMatrix(sourceMatrix);
        GLES20.glViewport(0, 0, width, height);
        BaseEffect effect = MagicEffectUtil.findEffectAt(curPos, effects);
        if (effect == null) {
            glRenderer.drawFrame(textureId, texMatrix);
            return;
        }
        // Where in its cycle the transition is, 0 to 1; one without a cycle stays at 1.
        float progress = effect.duration <= 0 ? 1f : ((curPos - effect.startTime) % effect.duration) / (float) effect.duration;
        EffectType type = effect.effectType;
        switch (type) {
            case TRANSITION_ONE:
                glRenderer.drawFrame(sourceTextureId, sourceMatrix);
                break;
            case TRANSITION_BOTH_SCREEN:
                GLES20.glViewport(0, 0, width / 2, height);
                glRenderer.drawFrame(sourceTextureId, sourceMatrix);
                GLES20.glViewport(width / 2, 0, width - width / 2, height);
                glRenderer.drawFrame(textureId, texMatrix);
                break;
            case TRANSITION_TRAN_RIGHT:
            case TRANSITION_TRAN_LEFT:
            case TRANSITION_TRAN_REPEAT:
                // The followed clip slides across: from the left (right), or back and forth.
                glRenderer.drawFrame(textureId, texMatrix);
                float shift = type == EffectType.TRANSITION_TRAN_REPEAT ? (progress < 0.5f ? progress * 2 : 2 - progress * 2) : progress;
                GLES20.glViewport(type == EffectType.TRANSITION_TRAN_LEFT ? (int) (width * (1 - shift)) : (int) (width * (shift - 1)), 0, width, height);
                glRenderer.drawFrame(sourceTextureId, sourceMatrix);
                break;
            case TRANSITION_ALPHA_ONE:
            case TRANSITION_ALPHA_TWO:
            case TRANSITION_ALPHA_REPEAT:
            case TRANSITION_SHADOW:
                // The followed clip fades in, fades out, flickers, or shows through at half strength.
                glRenderer.drawFrame(textureId, texMatrix);
                float alpha = type == EffectType.TRANSITION_ALPHA_ONE ? progress : type == EffectType.TRANSITION_ALPHA_TWO ? 1 - progress
                        : type == EffectType.TRANSITION_ALPHA_REPEAT ? (progress < 0.5f ? 1f : 0f) : 0.5f;
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                glRenderer.setAlpha(alpha);
                glRenderer.drawFrame(sourceTextureId, sourceMatrix);
                glRenderer.setAlpha(1f);
                GLES20.glDisable(GLES20.GL_BLEND);
                break;
            default:
                glRenderer.drawFrame(textureId, texMatrix);
                break;
        }
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void release() {
        if (sourceSurface != null) {
            sourceSurface.release();
            sourceSurface = null;
        }
        if (sourceTexture != null) {
            sourceTexture.release();
            sourceTexture = null;
            GLES20.glDeleteTextures(1, new int[]{sourceTextureId}, 0);
        }
        super.release();
    }
}
