/*
 * Base of the one-pass texture filters. The constructor links a shared vertex shader with the
 * subclass's fragment body, which is appended to a common header, and looks up every attribute and
 * uniform location once. drawTexture binds the texture to unit 0, sets the matrix, progress and
 * param uniforms, draws a four-vertex strip from two-float-per-vertex buffers, and then unbinds
 * everything. Construction, drawing and delete all make GL calls, so they must run on a thread
 * with the right GL context current.
 */
package com.baidu.nani.record.magicmusic.opengl.filter;

import android.opengl.GLES20;

import com.baidu.nani.record.faceunity.gles.Texture2dProgram;

import java.nio.FloatBuffer;

/**
 * A one-pass magic effect over a 2D texture. uProgress runs from 0 to 1 over one animation cycle;
 * uParam is a per-effect strength.
 */
abstract class MagicFilter {
    /**
     * Passes each position through unchanged and transforms the texture coordinate by uTexMatrix
     * before handing it to the fragment shader.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    /**
     * Declares the names that fragment bodies use (vTextureCoord, sTexture, uProgress and uParam),
     * so a body must not declare them again.
     */
    static final String FRAGMENT_HEADER =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform float uProgress;\n"
                    + "uniform float uParam;\n";

    private int program;
    private int aPositionLoc;
    private int aTextureCoordLoc;
    private int uTexMatrixLoc;
    private int uProgressLoc;
    private int uParamLoc;
    private int sTextureLoc;

    MagicFilter(String fragmentBody) {
        program = Texture2dProgram.createProgram(VERTEX_SHADER, FRAGMENT_HEADER + fragmentBody);
        // A program id of 0 means compiling or linking failed, so construction fails rather than
        // leaving a filter without a program.
        if (program == 0) {
            throw new RuntimeException("unable to create " + getClass().getSimpleName());
        }
        // Locations are looked up once per program; a uniform the body never reads may be
        // optimised away and come back as -1, and GL ignores glUniform calls on location -1.
        aPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        aTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        uTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        uProgressLoc = GLES20.glGetUniformLocation(program, "uProgress");
        uParamLoc = GLES20.glGetUniformLocation(program, "uParam");
        sTextureLoc = GLES20.glGetUniformLocation(program, "sTexture");
    }

    void drawTexture(int textureId, FloatBuffer vertexCoords, FloatBuffer textureCoords, float[] texMatrix,
              float progress, float param) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at unit 0, which matches the glActiveTexture call above.
        GLES20.glUniform1i(sTextureLoc, 0);
        GLES20.glUniformMatrix4fv(uTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniform1f(uProgressLoc, progress);
        GLES20.glUniform1f(uParamLoc, param);
        // Both buffers are rewound because glVertexAttribPointer reads from each buffer's current
        // position.
        vertexCoords.position(0);
        textureCoords.position(0);
        GLES20.glEnableVertexAttribArray(aPositionLoc);
        // Two floats per vertex, with a stride of 8 bytes, matching the x,y pairs in the
        // coordinate buffers.
        GLES20.glVertexAttribPointer(aPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexCoords);
        GLES20.glEnableVertexAttribArray(aTextureCoordLoc);
        GLES20.glVertexAttribPointer(aTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, textureCoords);
        // Four vertices in a triangle strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPositionLoc);
        GLES20.glDisableVertexAttribArray(aTextureCoordLoc);
        // Leaves no texture and no program bound, so later GL code does not inherit this filter's
        // state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    void delete() {
        // program is zeroed after deletion, so a second call does nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
