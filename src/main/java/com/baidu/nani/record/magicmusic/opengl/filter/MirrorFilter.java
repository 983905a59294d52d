package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Mirrors the left half onto the right; param is unused.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class MirrorFilter extends MagicFilter {
    private static MirrorFilter instance;

    private MirrorFilter() {
        super("void main() {\n"
                + "    vec2 uv = vTextureCoord;\n"
                + "    uv.x = uv.x > 0.5 ? 1.0 - uv.x : uv.x;\n"
                + "    gl_FragColor = texture2D(sTexture, uv);\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new MirrorFilter();
        }
        instance.drawTexture(textureId, vertexCoords, textureCoords, texMatrix, progress, param);
    }

    public static void release() {
        if (instance != null) {
            instance.delete();
            instance = null;
        }
    }
}
