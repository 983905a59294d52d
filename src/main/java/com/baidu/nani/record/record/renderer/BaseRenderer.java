/*
 * Draws the incoming texture into a set viewport, and replays that same texture into a
 * VideoEncoder when the recorder's effect callback fires. drawFrame keeps the texture id and
 * matrix it was given, so onEffectTextureUpdated draws the most recent frame and must follow at
 * least one drawFrame. initPrograms and setViewport must run before drawing, since both drawers
 * and the viewport are used without checks.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.baidu.nani.record.faceunity.encoder.VideoEncoder;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.record.EffectTextureListener;
import com.baidu.nani.record.record.data.RectBounds;

import javax.microedition.khronos.opengles.GL10;

/**
 * 基类
 */
public class BaseRenderer implements EffectTextureListener, GlRenderer {

    protected int mode;
    protected int textureId;
    protected float[] transformMatrix;
    protected RectBounds viewport;

    protected int viewWidth;
    protected int viewHeight;

    protected FullScreenDrawer fullScreenDrawer;
    protected FullScreenDrawer fullScreen2DDrawer;

    @Override
    public void setMode(int mode) {
        this.mode = mode;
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

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        this.fullScreenDrawer = fullScreenEXT;
        this.fullScreen2DDrawer = fullScreen2D;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    @Override
    public void drawFrame(int textureId, float[] transformMatrix) {
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
        // The viewport comes from the RectBounds set by setViewport, not from the surface size
        // saved in onSurfaceChanged.
        GLES20.glViewport(viewport.left, viewport.top, viewport.width, viewport.height);
        // Mode 1 selects the 2D drawer; every other value uses the drawer passed as fullScreenEXT.
        if (mode == 1) {
            fullScreen2DDrawer.drawFrame(textureId, transformMatrix);
        } else {
            fullScreenDrawer.drawFrame(textureId, transformMatrix);
        }
    }


    public void setEnabled(boolean enable) {

    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {
        this.viewport = glViewPortLocation;
    }

    @Override
    public void onEffectTextureUpdated(VideoEncoder encoder, SurfaceTexture surfaceTexture) {
        //用于绘制和编码surfaceTexture
        if (mode == 1) {
            encoder.drawFrame(fullScreen2DDrawer, textureId, transformMatrix);
        } else {
            encoder.drawFrame(fullScreenDrawer, textureId, transformMatrix);
        }
        encoder.setSurfaceTexture(surfaceTexture);
    }

}
