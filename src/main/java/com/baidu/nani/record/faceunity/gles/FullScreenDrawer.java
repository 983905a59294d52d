package com.baidu.nani.record.faceunity.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram.
 */
public class FullScreenDrawer {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;
    private static final int VERTEX_STRIDE = COORDS_PER_VERTEX * SIZEOF_FLOAT;
    private static final int TEX_STRIDE = 2 * SIZEOF_FLOAT;

    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Bitmaps land upside down in GL textures; these coordinates turn them the right way.
     */
    private static final float[] FLIPPED_TEX_COORDS = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final FloatBuffer VERTEX_BUF = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private static final FloatBuffer TEX_BUF = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    private static final FloatBuffer FLIPPED_TEX_BUF = createFloatBuffer(FLIPPED_TEX_COORDS);

    private Texture2dProgram program;
    private final float[] mvpMatrix = new float[16];
    private boolean enabled = true;

    public FullScreenDrawer(Texture2dProgram program) {
        this.program = program;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * @param doEglCleanup true when the EGL context is still current, so the program can be deleted
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public Texture2dProgram getProgram() {
        return program;
    }

    /**
     * Creates a texture of the program's kind and leaves it bound.
     */
    public int createTextureObject() {
        return program.createTextureObject();
    }

    public int createTexture() {
        return createTextureObject();
    }

    public int createTexture2D() {
        return createTextureObject();
    }

    public int createTexture2dObject() {
        return createTextureObject();
    }

    public int createAndBindTexture() {
        return createTextureObject();
    }

    public int createImageTexture() {
        return createTextureObject();
    }

    /**
     * A disabled drawer draws nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setAlpha(float alpha) {
        program.setAlpha(alpha);
    }

    /**
     * Scales the quad around the centre, 1.0 being the full viewport.
     */
    public void setScale(float scaleX, float scaleY) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.scaleM(mvpMatrix, 0, scaleX, scaleY, 1.0f);
    }

    public void setMaskParams(int positive, String colorHex, float threshold) {
        program.setMaskParams(positive, colorHex, threshold);
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        drawFrame(textureId, texMatrix, false);
    }

    /**
     * @param flip true for textures filled from a bitmap, which are stored upside down
     */
    public void drawFrame(int textureId, float[] texMatrix, boolean flip) {
        if (!enabled) {
            return;
        }
        program.draw(mvpMatrix, VERTEX_BUF, FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX, COORDS_PER_VERTEX,
                VERTEX_STRIDE, texMatrix, flip ? FLIPPED_TEX_BUF : TEX_BUF, textureId, TEX_STRIDE, 0, null);
    }

    public void drawTexture(int textureId, float[] texMatrix, boolean flip) {
        drawFrame(textureId, texMatrix, flip);
    }

    public void onDrawFrame(int textureId, float[] texMatrix, boolean flip) {
        drawFrame(textureId, texMatrix, flip);
    }

    /**
     * Draws textureId cut out by maskTextureId, with the segmentation program.
     */
    public void drawBlend(int textureId, float[] texMatrix, int maskTextureId, float[] maskTexMatrix, boolean flip) {
        if (!enabled) {
            return;
        }
        program.draw(mvpMatrix, VERTEX_BUF, FULL_RECTANGLE_COORDS.length / COORDS_PER_VERTEX, COORDS_PER_VERTEX,
                VERTEX_STRIDE, texMatrix, flip ? FLIPPED_TEX_BUF : TEX_BUF, textureId, TEX_STRIDE, maskTextureId,
                maskTexMatrix);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
