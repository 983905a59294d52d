package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * A fading, growing copy of the frame leaves the body; param is the copy's largest extra scale.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class SoulOutFilter extends MagicFilter {
    private static SoulOutFilter instance;

    private SoulOutFilter() {
        super("void main() {\n"
                + "    vec2 uv = vec2(0.5) + (vTextureCoord - vec2(0.5)) / (1.0 + uParam * uProgress);\n"
                + "    vec4 base = texture2D(sTexture, vTextureCoord);\n"
                + "    gl_FragColor = mix(base, texture2D(sTexture, uv), 0.4 * (1.0 - uProgress));\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new SoulOutFilter();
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
