/*
 * Copies an external camera texture into a plain 2D RGBA texture by drawing it into a framebuffer
 * of the set size. Later stages therefore get an ordinary texture and an identity matrix. GL
 * objects are created lazily on the first frame that has a non-zero size, and release frees them.
 */
package com.baidu.nani.record.record.frame;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;

/**
 * Offscreen renderer.
 */
public class OffscreenRenderer extends BaseFrameRenderer {
    /** SurfaceTexture program. */
    private FullScreenDrawer extProgram;

    /** Texture program. */
    private FullScreenDrawer texProgram;

    /** FBO structures. */
    private int[] fboIds = new int[1];
    private int framebuffer;
    private int outputTexture;

    @Override
    public int processTexture(int textureId, float[] mtx) {
        // make sure we are ready
        if (width == 0 || height == 0) {
            return textureId;
        }

        try {
            // create external oes texture program
            if (extProgram == null) {
                extProgram = new FullScreenDrawer(
                        new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
            }
            // create texture program
            if (texProgram == null) {
                texProgram = new FullScreenDrawer(
                        new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
            }
            // An outputTexture of 0 means nothing is allocated yet. The texture and framebuffer
            // are then created together once, at the size current on that frame, and reused
            // afterwards.
            if (outputTexture == 0) {
                // create texture
                outputTexture = texProgram.createTexture();
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

                // create fbo to render
                GLES20.glGenFramebuffers(1, fboIds, 0);

                // fbo structure
                framebuffer = fboIds[0];
            }

            // bind fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
            // attach texture to fbo
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                    GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, outputTexture, 0);

            // clear
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // set viewport
            GLES20.glViewport(0, 0, width, height);

            // draw frame
            extProgram.setScale(1.0f, 1.0f);
            extProgram.setAlpha(1.0f);
            // The transform in mtx is applied while drawing into the framebuffer. The caller's mtx
            // array is then overwritten with identity so the next stage does not apply it again.
            extProgram.drawFrame(textureId, mtx);

            // unbind fbo
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            // reset mtx to prevent wrong mtx transform
            Matrix.setIdentityM(mtx, 0);
        } catch (Exception e) {
            // On any exception everything is released, so outputTexture is 0 and this call returns
            // 0. The next call rebuilds the GL objects.
            release();
            LogUtil.logException(e);
        }
        return outputTexture;
    }

    @Override
    protected void release() {
        if (extProgram != null) {
            extProgram.release(false);
            extProgram = null;
        }

        if (texProgram != null) {
            texProgram.release(false);
            texProgram = null;
        }

        // The framebuffer and texture are deleted together, keyed on outputTexture, in the same
        // way they are created together.
        if (outputTexture != 0) {
            GLES20.glDeleteFramebuffers(1, fboIds, 0);
            GLES20.glDeleteTextures(1, new int[]{outputTexture}, 0);
            outputTexture = 0;
        }
    }
}
