package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Shakes the frame with split colour channels; param is the shift in texture units.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class ShakeFilter extends MagicFilter {
    private static ShakeFilter instance;

    private ShakeFilter() {
        super("void main() {\n"
                + "    float shift = uParam * sin(uProgress * 6.28318);\n"
                + "    vec2 uv = vec2(0.5) + (vTextureCoord - vec2(0.5)) / (1.0 + abs(shift));\n"
                + "    gl_FragColor = vec4(texture2D(sTexture, uv + vec2(shift)).r, texture2D(sTexture, uv).g,\n"
                + "            texture2D(sTexture, uv - vec2(shift)).b, 1.0);\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new ShakeFilter();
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
