package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Zooms around the centre: param is the largest scale (above 1 zooms in, below 1 zooms out), reached in the middle of the cycle.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class ScaleFilter extends MagicFilter {
    private static ScaleFilter instance;

    private ScaleFilter() {
        super("void main() {\n"
                + "    float scale = mix(1.0, uParam, sin(uProgress * 3.14159));\n"
                + "    vec2 uv = vec2(0.5) + (vTextureCoord - vec2(0.5)) / scale;\n"
                + "    float inside = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);\n"
                + "    gl_FragColor = vec4(texture2D(sTexture, clamp(uv, 0.0, 1.0)).rgb * inside, 1.0);\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new ScaleFilter();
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
