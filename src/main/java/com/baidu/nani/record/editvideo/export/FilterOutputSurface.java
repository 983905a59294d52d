/*
 * A FrameRenderer that turns each latched decoder frame into an output frame. The constructor sets
 * up the base renderer, creates the FaceUnity item and the drawing program, and uploads the
 * watermark texture, so it must run with the target EGL context current. Effects given through
 * setMagicEffectList or setParticleEffect apply only to frames drawn after those calls. latchFrame
 * then runs once per frame with its time in milliseconds, and release frees the GL and FaceUnity
 * resources on the same context.
 */
package com.baidu.nani.record.editvideo.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.editvideo.particle.ParticleManager;
import com.baidu.nani.record.faceunity.FaceunityFilters;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.MagicEffectUtil;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.magicmusic.opengl.MagicEffectDrawer;
import com.faceunity.wrapper.faceunity;

import java.util.List;

/**
 * The export renderer: draws each decoded frame into the encoder's surface (the current EGL
 * surface) as the edit preview shows it: the chosen filter through FaceUnity, the magic effect
 * at the frame's time, the recorded particle effects and, when asked, the app's name as a
 * watermark in the bottom right corner.
 */
class FilterOutputSurface extends FrameRenderer {
    private final Context context;
    private final FilterValue filterValue;
    private final boolean watermarkEnabled;
    private final int width;
    private final int height;
    /**
     * This is a one-element array because fuBeautifyImage takes its items as an array. Element 0
     * is the FaceUnity item and becomes 0 once released.
     */
    private final int[] itemHandles = new int[1];
    /**
     * This increases by one for each frame passed to fuBeautifyImage, so the first frame gets 0.
     */
    private int frameIndex;
    private FullScreenDrawer texRenderer;
    private List<BaseEffect> magicEffects;
    private ParticleManager particleManager;
    private int watermarkTexture;
    private int watermarkWidth;
    private int watermarkHeight;

    public FilterOutputSurface(Context context, FilterValue filterValue, boolean watermarkEnabled, int width, int height) {
        this.context = context;
        this.filterValue = filterValue;
        this.watermarkEnabled = watermarkEnabled;
        this.width = width;
        this.height = height;
        setup(width, height);
        itemHandles[0] = FaceunityFilters.initFaceunity(context);
        texRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        if (watermarkEnabled) {
            createWatermark();
        }
    }

    public void setMagicEffectList(List<BaseEffect> magicEffects) {
        this.magicEffects = magicEffects;
    }

    public void setParticleEffect(List<ParticleEffect> particleEffects) {
        particleManager = new ParticleManager(context);
        particleManager.setPreviewMode(true);
        particleManager.setSurfaceSize(width, height);
        particleManager.setParticleEffects(particleEffects);
    }

    private void createWatermark() {
        String text = context.getString(R.string.app_name);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xCCFFFFFF);
        // The text size scales with the output height, with 16 px as a floor. A 1280-high video
        // gets 1280/30 = 42; a 360-high one would get 12 and is raised to 16.
        paint.setTextSize(Math.max(16, height / 30));
        // This adds 4 px of padding on each side. The text is drawn at x = 4 with its baseline at
        // 4 - ascent, and since ascent is negative, the glyph tops sit 4 px below the bitmap's
        // top.
        watermarkWidth = (int) Math.ceil(paint.measureText(text)) + 8;
        watermarkHeight = (int) Math.ceil(paint.getFontSpacing()) + 8;
        Bitmap bitmap = Bitmap.createBitmap(watermarkWidth, watermarkHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 4, 4 - paint.ascent(), paint);
        watermarkTexture = texRenderer.createImageTexture();
        // texImage2D uploads into whichever texture is bound to GL_TEXTURE_2D, so this needs
        // createImageTexture to leave the new texture bound. GL keeps its own copy, which is why
        // the bitmap can be recycled right after.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
    }

    private void applyFilter() {
        int item = itemHandles[0];
        // The filter is set on every frame. An empty, null or "origin" value selects "origin" with
        // no level. getLevel is only reached when the value is non-empty, so filterValue is
        // non-null there.
        String value = filterValue == null ? null : filterValue.getValue();
        if (TextUtils.isEmpty(value) || "origin".equals(value)) {
            faceunity.fuItemSetParam(item, "filter_name", "origin");
        } else {
            faceunity.fuItemSetParam(item, "filter_name", value);
            // These two filters are always applied at full strength, whatever level was chosen.
            if ("cruz".equals(value) || "blackwhite".equals(value)) {
                faceunity.fuItemSetParam(item, "filter_level", 1.0);
            } else {
                faceunity.fuItemSetParam(item, "filter_level", filterValue.getLevel());
            }
        }
        // Only the filter changes the picture: every beauty parameter stays at zero.
        faceunity.fuItemSetParam(item, "color_level", 0.0);
        faceunity.fuItemSetParam(item, "blur_level", 0.0);
        faceunity.fuItemSetParam(item, "cheek_thinning", 0.0);
        faceunity.fuItemSetParam(item, "eye_enlarging", 0.0);
        faceunity.fuItemSetParam(item, "red_level", 0.0);
    }

    /**
     * curPos is the frame's time in milliseconds.
     */
    @Override
    public void latchFrame(int curPos) {
        super.latchFrame(curPos);
        GLES20.glViewport(0, 0, width, height);
        applyFilter();
        // This returns the texture holding the filtered frame, which replaces textureId in all
        // drawing after it.
        int filtered = faceunity.fuBeautifyImage(textureId, 1, width, height, frameIndex++, itemHandles);
        BaseEffect effect = magicEffects == null ? null : MagicEffectUtil.findEffectAt(curPos, magicEffects);
        if (effect == null) {
            texRenderer.setAlpha(1f);
            texRenderer.drawFrame(filtered, texMatrix);
        } else {
            float percent = 0f;
            if (effect.duration != 0) {
                // This gives the position within the effect's cycle, from 0 to just under 1. With
                // startTime 1000, duration 400 and curPos 1500, (500 % 400) / 400 = 0.25; a zero
                // duration keeps 0 and avoids dividing by zero.
                percent = (curPos - effect.startTime) % effect.duration / (1.0f * effect.duration);
            }
            MagicEffectDrawer.drawEffect(filtered, MagicEffectDrawer.vertexCoords, MagicEffectDrawer.textureCoords,
                    texMatrix, effect, percent);
        }
        if (particleManager != null) {
            // Particles are drawn after the frame and the effect, so they appear on top of both.
            particleManager.drawAt(curPos);
        }
        if (watermarkTexture != 0) {
            // GL's viewport origin is the bottom left, so x = width - watermarkWidth - margin and
            // y = margin place the mark in the bottom right corner. A 1280-high video gets a 32 px
            // margin.
            int margin = height / 40;
            GLES20.glViewport(width - watermarkWidth - margin, margin, watermarkWidth, watermarkHeight);
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE / ONE_MINUS_SRC_ALPHA blends premultiplied colour, which is how Android bitmaps
            // store their pixels.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            texRenderer.drawFrame(watermarkTexture, GlConstants.IDENTITY_MATRIX, true);
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glViewport(0, 0, width, height);
        }
    }

    @Override
    public void release() {
        // Each resource is nulled or zeroed after it is freed, so a second release call skips it;
        // the base class is released last.
        if (particleManager != null) {
            particleManager.destroy();
            particleManager = null;
        }
        if (watermarkTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{watermarkTexture}, 0);
            watermarkTexture = 0;
        }
        if (texRenderer != null) {
            texRenderer.release(true);
            texRenderer = null;
        }
        if (itemHandles[0] != 0) {
            faceunity.fuDestroyItem(itemHandles[0]);
            itemHandles[0] = 0;
        }
        super.release();
    }
}
