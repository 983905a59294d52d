package com.baidu.nani.record.magicmusic.opengl.filter;

import java.nio.FloatBuffer;

/**
 * Black and white, flashing toward white at the start of each cycle; param is the flash strength.
 * One program per GL context, made on first draw; release it when the context goes away.
 */
public class FlashWhiteFilter extends MagicFilter {
    private static FlashWhiteFilter instance;

    private FlashWhiteFilter() {
        super("void main() {\n"
                + "    float gray = dot(texture2D(sTexture, vTextureCoord).rgb, vec3(0.299, 0.587, 0.114));\n"
                + "    gl_FragColor = vec4(vec3(mix(gray, 1.0, uParam * (1.0 - uProgress))), 1.0);\n"
                + "}\n");
    }

    public static void draw(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
                            float progress, float param) {
        if (instance == null) {
            instance = new FlashWhiteFilter();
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
