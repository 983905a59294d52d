package com.baidu.nani.record.faceunity.gles;

/**
 * Values shared by the GL drawers.
 */
public final class GlConstants {

    /**
     * 4x4 identity, for textures that need no transform (bitmaps uploaded with texImage2D).
     */
    public static final float[] IDENTITY_MATRIX = {
            1f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 0f, 0f, 1f
    };

    private GlConstants() {
    }
}
