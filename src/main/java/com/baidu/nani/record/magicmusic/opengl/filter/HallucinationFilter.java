package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Trails colour-shifted ghosts beside the frame; param is the ghost distance.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class HallucinationFilter extends MagicFilter {
    private static HallucinationFilter instance;

    private HallucinationFilter() {
        super("void main() {\n"
                + "    float d = uParam * uProgress;\n"
                + "    vec4 base = texture2D(sTexture, vTextureCoord);\n"
                + "    float r = mix(base.r, texture2D(sTexture, vTextureCoord + vec2(d, 0.0)).r, 0.5);\n"
                + "    float b = mix(base.b, texture2D(sTexture, vTextureCoord - vec2(d, 0.0)).b, 0.5);\n"
                + "    gl_FragColor = vec4(r, base.g, b, 1.0);\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new HallucinationFilter();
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
