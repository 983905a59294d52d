/*
 * Draws a still image over each frame at 30% alpha. The image is either a bitmap given through
 * setBitmap or a frame captured from the framebuffer after loadImage. The state moves from NONE to
 * LOADING or READY, then to DRAWN. drawFrame, on the GL thread, uploads the texture on that
 * change. A captured image can also be saved as a JPEG in the background. Drawing needs the 2D
 * drawer from initPrograms, a viewport from setViewport, and setEnabled(true).
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.record.data.RectBounds;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class OverlayRenderer implements GlRenderer {

    /**
     * State values. The state field is volatile, so a change made by loadImage, setBitmap or
     * clearImage on another thread is seen in drawFrame.
     */
    public static int TYPE_NONE = 0;
    public static int TYPE_LOADING = 1;
    public static int TYPE_READY = 2;
    public static int TYPE_DRAWN = 3;

    private FullScreenDrawer fullScreen2D;

    private int overlayTexture;
    private int viewWidth, viewHeight;
    private RectBounds viewPort;

    private Bitmap bitmap = null;
    /**
     * File path where the next captured frame is saved; it is cleared after one save.
     */
    private String pendingPath;

    private volatile int state = TYPE_NONE;
    private boolean enabled = false;

    /**
     * A null bitmap leaves the state unchanged, so any image already drawn stays on screen.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (this.bitmap != null) {
            this.state = TYPE_READY;
        }
    }

    /**
     * Reads a rectangle of the currently bound framebuffer as RGBA bytes and copies them into an
     * ARGB_8888 bitmap. It must run on the GL thread.
     */
    private static Bitmap readPixels(int x, int y, int width, int height) {
        int size = width * height * 4;
        final IntBuffer buffer = IntBuffer.allocate(size);
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        int[] data = buffer.array();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(data));
        return bitmap;
    }

    @Override
    public void initPrograms(FullScreenDrawer extDrawer, FullScreenDrawer texDrawer) {
        fullScreen2D = texDrawer;
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // Needs fullScreen2D, so initPrograms must come first; it allocates an empty RGBA texture
        // at the surface size.
        this.overlayTexture = fullScreen2D.createAndBindTexture();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void drawFrame(int textureId, float[] matrix) {
        if (!enabled) {
            return;
        }

        // The capture branch reads what is already in the framebuffer this frame, which is the
        // output of whatever was drawn before this renderer.
        if (state == TYPE_LOADING) {
            // 捕获图片
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = fullScreen2D.createAndBindTexture();
            bitmap = readPixels(viewPort.left, viewPort.top, viewPort.width, viewPort.height);

            // 填充数据到纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            state = TYPE_DRAWN;

            if (!StringUtils2.isEmpty(pendingPath)) {
                saveBitmap(pendingPath, bitmap); // 同时保存到文件
                pendingPath = null;
            }
        } else if (state == TYPE_READY && bitmap != null) {
            // 填充图片
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = fullScreen2D.createAndBindTexture();

            // 填充数据到纹理
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, overlayTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            state = TYPE_DRAWN;
        }

        if (state == TYPE_DRAWN && bitmap != null) {
            GLES20.glViewport(viewPort.left, viewPort.top, viewPort.width, viewPort.height);
            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending: the overlay color is added, and the frame below is
            // scaled by one minus the overlay alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // The drawer is shared with MainRenderer and other renderers, so alpha is set back to
            // 1 after this draw.
            fullScreen2D.setAlpha(0.3f);
            fullScreen2D.drawFrame(overlayTexture, GlConstants.IDENTITY_MATRIX);
            fullScreen2D.setAlpha(1.0f); // reset
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {
        viewPort = glViewPortLocation;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The argument is where the capture will be saved. Capture happens on the next drawFrame, and
     * only while enabled.
     */
    public void loadImage(String imagePath) {
        pendingPath = imagePath;
        state = TYPE_LOADING;
    }

    /**
     * The state is reset, but the GL texture is kept until the next upload deletes it.
     */
    public void clearImage() {
        state = TYPE_NONE;
        bitmap = null;
    }

    /**
     * Skips an empty path or a missing or recycled bitmap. Otherwise the bitmap is written as JPEG
     * at quality 100 in a background task, and both values are passed through execute.
     */
    private static void saveBitmap(String imagePath, final Bitmap bitmap) {
        if (StringUtils2.isEmpty(imagePath) || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        new BdAsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... objects) {
                if (objects != null && objects.length == 2 && objects[0] instanceof String && objects[1] instanceof Bitmap) {
                    FileUtils.saveBitmapWithRecycle((Bitmap) objects[1], Bitmap.CompressFormat.JPEG, 100, (String) objects[0], false);
                }
                return null;
            }
        }.execute(imagePath, bitmap);
    }
}
