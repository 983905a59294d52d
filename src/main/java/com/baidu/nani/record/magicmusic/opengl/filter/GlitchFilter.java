package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Jolts horizontal bands sideways; param is the largest offset.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class GlitchFilter extends MagicFilter {
    private static GlitchFilter instance;

    private GlitchFilter() {
        super("void main() {\n"
                + "    float jitter = fract(sin(floor(vTextureCoord.y * 20.0) * 12.9898 + uProgress * 78.233) * 43758.5453);\n"
                + "    float offset = (jitter - 0.5) * uParam * step(0.7, jitter);\n"
                + "    gl_FragColor = texture2D(sTexture, vec2(fract(vTextureCoord.x + offset), vTextureCoord.y));\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new GlitchFilter();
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
