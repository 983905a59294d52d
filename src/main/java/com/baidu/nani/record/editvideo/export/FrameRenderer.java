/*
 * Receives decoded video frames through a SurfaceTexture bound to an external texture, and draws
 * or reads them with GL. setup or setupWithHandler runs on the thread that will own GL. With
 * offscreen true, it first creates its own EGL context and a video-sized surface and makes them
 * current; otherwise a context must already be current. The decoder renders into getSurface(), and
 * onFrameAvailable and awaitFrame hand each frame across threads through frameLock and
 * frameAvailable. Subclasses extend createTexture, latchFrame and release to add their own
 * drawing.
 */
package com.baidu.nani.record.editvideo.export;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import com.baidu.nani.record.faceunity.gles.EglCore;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.OffscreenSurface;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 *  视频帧渲染基类
 */
public abstract class FrameRenderer implements SurfaceTexture.OnFrameAvailableListener{
    protected FullScreenDrawer glRenderer;
    protected Surface surface;

    protected SurfaceTexture surfaceTexture;
    protected boolean frameAvailable;
    protected final float[] texMatrix = new float[16];
    protected int textureId;
    /**
     * Guards frameAvailable between the thread that delivers onFrameAvailable and the thread
     * blocked in awaitFrame.
     */
    protected Object frameLock = new Object();

    protected EglCore eglCore;
    protected OffscreenSurface offscreenSurface;
    protected ByteBuffer pixelBuffer;
    protected int videoWidth;
    protected int videoHeight;
    protected boolean offscreen;

    public void setup(int w, int h) {
        setupWithHandler(w, h, false, null);
    }

    public void setupWithHandler(int w, int h, boolean offscreen, Handler handler) {
        this.offscreen = offscreen;
        videoWidth = w;
        videoHeight = h;
        // The offscreen context must be current before createTexture, because the texture and the
        // shader program are created in whatever context is current.
        setupOffscreen();
        createTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        surface = new Surface(surfaceTexture);

        // The handler overload of setOnFrameAvailableListener exists only from Lollipop, so older
        // devices ignore the handler.
        if (handler != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceTexture.setOnFrameAvailableListener(this, handler);
        } else {
            surfaceTexture.setOnFrameAvailableListener(this);
        }
    }

    private void setupOffscreen() {
        if (!offscreen) {
            return;
        }
        eglCore = new EglCore(null, 1);
        offscreenSurface = new OffscreenSurface(eglCore, videoWidth, videoHeight);
        offscreenSurface.makeCurrent();

        // Four bytes per RGBA pixel, so 720x1280 needs 3,686,400 bytes.
        pixelBuffer = ByteBuffer.allocateDirect(videoWidth * videoHeight * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public void createTexture() {
        glRenderer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        textureId = glRenderer.createTextureObject();
    }

    /**
     * Each member is nulled after it is released, so a repeated call skips the ones already gone.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (glRenderer != null) {
            glRenderer.release(true);
            glRenderer = null;
        }
        if (offscreenSurface != null) {
            offscreenSurface.release();
            offscreenSurface = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
        int[] textures = new int[] { textureId};
        GLES20.glDeleteTextures(1, textures, 0);
    }

    /**
     * The base class latches the newest frame and its transform matrix; curPos is passed so
     * subclasses can draw by position.
     */
    public void latchFrame(int curPos) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(texMatrix);
        }
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Blocks until onFrameAvailable fires. The 5-second timeout only re-checks the flag. An
     * interrupt makes this return early without a frame, with the interrupt status kept set.
     * Clearing the flag makes each call consume one frame.
     */
    public void awaitFrame() {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            // If several frames arrive before this point, they set the flag only once and are
            // consumed as one.
            frameAvailable = false;
        }
        checkGlError("before updateTexImage");
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    public void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            // glGetError returns one pending error code, which goes into the message; any error
            // aborts with an unchecked exception.
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    public Bitmap readPixels(){
        if (pixelBuffer == null) {
            pixelBuffer = ByteBuffer.allocateDirect(videoWidth * videoHeight * 4);
            pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
        }
        ((Buffer) pixelBuffer).rewind();
        // Reads from the framebuffer of the current context, starting at its lower-left corner.
        GLES20.glReadPixels(0, 0, videoWidth, videoHeight,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        Bitmap bmp = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.ARGB_8888);
        ((Buffer) pixelBuffer).rewind();
        bmp.copyPixelsFromBuffer(pixelBuffer);
        return bmp;
    }
}
