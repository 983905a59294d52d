/*
 * Compiles and links one of three GLES 2 programs, chosen by ProgramType, that draw a texture over
 * a quad, and caches the program's attribute and uniform locations. All three share one vertex
 * shader, which moves the quad by uMVPMatrix and maps texture coordinates through two matrices,
 * one for the image and one for the mask. The fragment shader decides the sampler kind, 2D or
 * external OES, and whether a mask cuts the image. Alpha and mask settings are kept in fields and
 * reach the GPU only inside draw, which binds everything, draws one triangle strip and unbinds
 * again. Construction, draw, createTextureObject and release all need a current GL context.
 */
package com.baidu.nani.record.faceunity.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One GL program that draws a texture over a quad: a 2D texture, an external (camera or decoder)
 * texture, or a 2D texture cut out by a segmentation mask.
 */
public class Texture2dProgram {

    /**
     * The chosen type sets both the fragment shader and the texture target used for every bind.
     */
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT, TEXTURE_2D_HUMAN_SEGMENTATION
    }

    /**
     * uTexMatrix2 and vTextureCoord2 only feed the mask sampler. In the other two programs they go
     * unused and the linker may drop uTexMatrix2; its location then reads -1, which glUniform
     * calls silently ignore.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "uniform mat4 uTexMatrix2;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying vec2 vTextureCoord2;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "    vTextureCoord2 = (uTexMatrix2 * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * uAlpha scales colour and alpha alike, so at 0.5 a pixel is both half as bright and half as
     * opaque.
     */
    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform float uAlpha;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord) * uAlpha;\n"
                    + "}\n";

    /**
     * Same as the 2D shader, but sampling an external OES texture, which needs the extension
     * directive and a samplerExternalOES.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform float uAlpha;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord) * uAlpha;\n"
                    + "}\n";

    /**
     * The mask's red channel says how much of a pixel is the person. With uPositive 1 the person
     * is kept and the rest takes uColor; with 0 it is the other way round.
     */
    private static final String FRAGMENT_SHADER_SEGMENTATION =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying vec2 vTextureCoord2;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform sampler2D sMask;\n"
                    + "uniform float uAlpha;\n"
                    + "uniform float uPositive;\n"
                    + "uniform float uThreshold;\n"
                    + "uniform vec4 uColor;\n"
                    + "void main() {\n"
                    + "    vec4 origin = texture2D(sTexture, vTextureCoord);\n"
                    + "    float person = step(uThreshold, texture2D(sMask, vTextureCoord2).r);\n"
                    + "    float keep = mix(1.0 - person, person, uPositive);\n"
                    + "    gl_FragColor = mix(uColor, origin, keep) * uAlpha;\n"
                    + "}\n";

    private final ProgramType programType;
    /**
     * GL_TEXTURE_EXTERNAL_OES for TEXTURE_EXT and GL_TEXTURE_2D otherwise. The main texture is
     * always bound through it; the mask is always bound as 2D.
     */
    private final int textureTarget;
    private int programHandle;
    private int uMVPMatrixLoc;
    private int uTexMatrixLoc;
    private int uTexMatrix2Loc;
    private int aPositionLoc;
    private int aTextureCoordLoc;
    private int uAlphaLoc;
    private int sTextureLoc;
    /**
     * The four mask locations stay -1 unless this is the segmentation program, and draw touches
     * them only in that case.
     */
    private int sMaskLoc = -1;
    private int uPositiveLoc = -1;
    private int uThresholdLoc = -1;
    private int uColorLoc = -1;

    /**
     * These values are uploaded on every draw. Until setMaskParams is called, the defaults draw
     * opaque, keep the person, cut at 0.5 and fill with transparent black.
     */
    private float alpha = 1.0f;
    private float positive = 1.0f;
    private float threshold = 0.5f;
    private final float[] maskColor = new float[]{0f, 0f, 0f, 0f};

    /**
     * Needs a current GL context.
     */
    public Texture2dProgram(ProgramType programType) {
        this.programType = programType;
        String fragmentShader;
        switch (programType) {
            case TEXTURE_EXT:
                textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                fragmentShader = FRAGMENT_SHADER_EXT;
                break;
            case TEXTURE_2D_HUMAN_SEGMENTATION:
                textureTarget = GLES20.GL_TEXTURE_2D;
                fragmentShader = FRAGMENT_SHADER_SEGMENTATION;
                break;
            case TEXTURE_2D:
            default:
                textureTarget = GLES20.GL_TEXTURE_2D;
                fragmentShader = FRAGMENT_SHADER_2D;
                break;
        }
        // createProgram returns 0 for any compile or link failure, and that is turned into an
        // exception naming the program type.
        programHandle = createProgram(VERTEX_SHADER, fragmentShader);
        if (programHandle == 0) {
            throw new RuntimeException("unable to create program " + programType);
        }
        aPositionLoc = GLES20.glGetAttribLocation(programHandle, "aPosition");
        aTextureCoordLoc = GLES20.glGetAttribLocation(programHandle, "aTextureCoord");
        uMVPMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uMVPMatrix");
        uTexMatrixLoc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix");
        uTexMatrix2Loc = GLES20.glGetUniformLocation(programHandle, "uTexMatrix2");
        uAlphaLoc = GLES20.glGetUniformLocation(programHandle, "uAlpha");
        sTextureLoc = GLES20.glGetUniformLocation(programHandle, "sTexture");
        // Only the segmentation shader declares these four uniforms, so they are looked up only
        // for it.
        if (programType == ProgramType.TEXTURE_2D_HUMAN_SEGMENTATION) {
            sMaskLoc = GLES20.glGetUniformLocation(programHandle, "sMask");
            uPositiveLoc = GLES20.glGetUniformLocation(programHandle, "uPositive");
            uThresholdLoc = GLES20.glGetUniformLocation(programHandle, "uThreshold");
            uColorLoc = GLES20.glGetUniformLocation(programHandle, "uColor");
        }
    }

    public ProgramType getProgramType() {
        return programType;
    }

    /**
     * The context that built the program must be current here. The handle is -1 afterwards.
     */
    public void release() {
        GLES20.glDeleteProgram(programHandle);
        programHandle = -1;
    }

    /**
     * Creates a texture of this program's target and leaves it bound, so that texImage2D calls
     * that follow fill it.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        GLES20.glBindTexture(textureTarget, texId);
        // Linear filtering with no mipmap level keeps the texture complete without mipmaps.
        // Clamp-to-edge is the only wrap mode that external OES textures accept.
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texId;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @param positive  1 keeps the person, 0 keeps the background
     * @param colorHex  ARGB hex (e.g. "ff202020") painted over what is cut away
     * @param threshold mask value from which a pixel counts as the person
     */
    public void setMaskParams(int positive, String colorHex, float threshold) {
        this.positive = positive;
        this.threshold = threshold;
        // The string is parsed as a long because an alpha byte of ff puts the value above
        // Integer.MAX_VALUE. Null or empty gives 0, which is transparent black; a string that is
        // not hex throws NumberFormatException. Example: "ff202020" gives red, green and blue of
        // 0x20/255 ≈ 0.125 and alpha 1.0.
        long argb = colorHex == null || colorHex.isEmpty() ? 0 : Long.parseLong(colorHex, 16);
        // uColor is RGBA, so the ARGB bytes are reordered and the top byte, alpha, goes last.
        maskColor[0] = ((argb >> 16) & 0xff) / 255f;
        maskColor[1] = ((argb >> 8) & 0xff) / 255f;
        maskColor[2] = (argb & 0xff) / 255f;
        maskColor[3] = ((argb >> 24) & 0xff) / 255f;
    }

    /**
     * Draws textureId (and, for the segmentation program, maskTextureId) over the quad in
     * vertexBuffer, whose texture coordinates are in texBuffer.
     */
    public void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int vertexCount, int coordsPerVertex,
                     int vertexStride, float[] texMatrix, FloatBuffer texBuffer, int textureId, int texStride,
                     int maskTextureId, float[] maskTexMatrix) {
        GLES20.glUseProgram(programHandle);

        // The main texture goes on unit 0, so sTexture is set to 0. For the segmentation program
        // the mask goes on unit 1 below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniform1i(sTextureLoc, 0);

        GLES20.glUniformMatrix4fv(uMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0);
        // A null mask matrix falls back to the identity, so the uniform always gets a valid
        // 16-float array.
        GLES20.glUniformMatrix4fv(uTexMatrix2Loc, 1, false,
                maskTexMatrix != null ? maskTexMatrix : GlConstants.IDENTITY_MATRIX, 0);
        GLES20.glUniform1f(uAlphaLoc, alpha);

        // Example with threshold 0.5: a mask red value of 0.7 gives person 1. With positive 1,
        // keep is 1 and the source pixel shows; with positive 0, keep is 0 and the pixel becomes
        // uColor.
        if (programType == ProgramType.TEXTURE_2D_HUMAN_SEGMENTATION) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId);
            GLES20.glUniform1i(sMaskLoc, 1);
            GLES20.glUniform1f(uPositiveLoc, positive);
            GLES20.glUniform1f(uThresholdLoc, threshold);
            GLES20.glUniform4fv(uColorLoc, 1, maskColor, 0);
        }

        GLES20.glEnableVertexAttribArray(aPositionLoc);
        GLES20.glVertexAttribPointer(aPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, vertexBuffer);
        GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, texStride, texBuffer);

        // Draws vertexCount vertices as a strip; the four corners of a quad make two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);

        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
        // The mask is unbound on unit 1 and unit 0 is made active again. The next line then
        // unbinds the main texture on the unit where it was bound, and later binds land on unit 0.
        if (programType == ProgramType.TEXTURE_2D_HUMAN_SEGMENTATION) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * Returns 0 on any failure and deletes whatever it had already created.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(pixelShader);
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, pixelShader);
        GLES20.glLinkProgram(program);
        // Shaders attached to a program are only flagged for deletion here; GL frees them together
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the shader handle, or deletes the shader and returns 0 when compilation fails.
     */
    static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
