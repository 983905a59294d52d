/*
 * Shows a video stream from a SurfaceTexture, either in a small window at a set position or
 * enlarged to the whole surface; a touch inside the shown area switches between the two.
 * initPrograms creates the external texture and SurfaceTexture and hands the SurfaceTexture to the
 * create listener. While enabled, drawFrame latches and draws the newest image. The small window
 * is sized by the first setViewport call and refit to the video's aspect in onVideoResized.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.player.MediaPlayer2;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;
import com.baidu.nani.record.record.data.RectBounds;

import javax.microedition.khronos.opengles.GL10;

/**
 * 预览区域渲染器
 */
public class PreviewRenderer implements GlRenderer, CameraViewContracts.PlayerViewListener {
    private int viewWidth;
    private int viewHeight;
    private int surfaceTextureId;

    private RectBounds viewport;
    private FullScreenDrawer fullScreenDrawer;

    private SurfaceTexture surfaceTexture;
    private float[] textureMatrix;
    private boolean enabled;//是否绘制预览区域

    //跟拍录视频的区域
    private int viewX, viewY;//预览区域起始坐标
    /**
     * Size of the small window: first taken from the view size, then refit to the video's aspect
     * in onVideoResized.
     */
    private int defaultWidth, defaultHeight;//原始视频区域大小

    private int surfaceWidth, surfaceHeight;//Surface区域大小
    private int followRecordRotation;

    private boolean fullScreen;
    private OnSurfaceCreateListener surfaceCreateListener;

    public PreviewRenderer(int followRecordRotation, OnSurfaceCreateListener onSurfaceCreateListener) {
        this.surfaceCreateListener = onSurfaceCreateListener;
        this.followRecordRotation = followRecordRotation;
        // Reused for the 4x4 texture transform read on every frame.
        textureMatrix = new float[16];
    }

    public void setViewport(int x, int y, int w, int h) {
        viewX = x;
        viewY = y;
        // Only the first call with a size fixes the small window; later calls move it and change
        // the full-screen view size.
        if (defaultWidth == 0 && defaultHeight == 0) {
            defaultWidth = w;
            defaultHeight = h;
        }
        viewWidth = w;
        viewHeight = h;
    }

    public boolean onTouchEvent(MotionEvent event) {
        //返回true，拦截事件，表示已经响应
        boolean r = handleTouch(event);
        // In full screen every touch is consumed, even one outside the view area.
        return r ? true : fullScreen;
    }

    private boolean handleTouch(MotionEvent event) {
        boolean r = false;
        float x = event.getRawX();
        float y = event.getRawY();
        int left = viewX;
        int top = viewY;
        // The hit area is the view size in full screen and the small window otherwise. Raw screen
        // coordinates are compared with strict bounds, so touches on the edge miss.
        int right = fullScreen ? viewX + viewWidth : viewX + defaultWidth;
        int bottom = fullScreen ? viewY + viewHeight : viewY + defaultHeight;
        if (x > left && x < right && y > top && y < bottom) {
            toggleFullScreen();
            r = true;
        }
        return r;
    }

    private void toggleFullScreen() {
        fullScreen = !fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        this.fullScreenDrawer = fullScreenEXT;
        surfaceTextureId = fullScreenEXT.createTexture();
        surfaceTexture = new SurfaceTexture(surfaceTextureId);
        if (surfaceCreateListener != null) {
            surfaceCreateListener.onSurfaceCreate(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void drawFrame(int textureId, float[] transformMatrix) {
        // surfaceTextureId is 0 before initPrograms and after a release, which stops drawing.
        if (enabled && surfaceTextureId != 0) {
            try {
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);

                if (fullScreen) {
                    // A landscape window is scaled to the surface width and centered vertically.
                    // For example, 400x225 on a 1080x1920 surface gives scale 2.7, height 607 and
                    // offset (1920 - 607) / 2 = 656. A portrait window fills the surface.
                    if (defaultWidth > defaultHeight) {
                        float scale = surfaceWidth * 1.0f / defaultWidth;
                        int offset = (surfaceHeight - (int) (defaultHeight * scale)) / 2;
                        GLES20.glViewport(0, offset, surfaceWidth, (int) (defaultHeight * scale));
                    } else {
                        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
                    }
                    fullScreenDrawer.drawFrame(surfaceTextureId, textureMatrix);
                    // In full screen only, writes the small view rectangle, with y measured from
                    // the bottom, into the RectBounds given to setViewport.
                    viewport.setBounds(viewX, surfaceHeight - viewHeight - viewY, viewWidth, viewHeight);

                } else {//回到原始区域
                    // 修正GL20.viewport系统的左下角为原点
                    GLES20.glViewport(viewX, surfaceHeight - defaultHeight - viewY, defaultWidth, defaultHeight);
                    // With surface height 1920, viewY 100 and window height 400, the viewport
                    // above starts at y = 1920 - 400 - 100 = 1420.
                    fullScreenDrawer.drawFrame(surfaceTextureId, textureMatrix);

                }
            } catch (Throwable t) {
                LogUtil.printStackTrace(t);
            }
        }
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {
        this.viewport = glViewPortLocation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        releaseTexture();
    }

    @Override
    public void onStop() {
        releaseTexture();
    }

    private void releaseTexture() {
        // The SurfaceTexture is released before its GL texture is deleted; zeroing the id makes
        // drawFrame skip until initPrograms runs again.
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }

        if (surfaceTextureId != 0) {
            int[] textures = new int[1];
            textures[0] = surfaceTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
            surfaceTextureId = 0;
        }
    }

    @Override
    public void onVideoSelected(MediaPlayer2 mp) {
        //预览时静音
        mp.setVolume(0, 0);
    }

    @Override
    public void onVideoResized(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }

        //如果视频的宽高与录制度的宽高相反，比如9:16 与 16:9
        if (followRecordRotation == 90 || followRecordRotation == 270) {
            int t = width;
            width = height;
            height = t;
        }
        if (defaultWidth == 0 && defaultHeight == 0) {
            defaultWidth = viewWidth;
            defaultHeight = viewHeight;
        }

        if (viewWidth != 0 && viewHeight != 0) {
            // A landscape video widens the window to the view height, and the height then follows
            // the aspect. Example with a 300x400 view: 1280x720 gives 400x225, while 720x1280
            // keeps width 300 and gives height 300*1280/720 = 533.
            if (width > height) {
                defaultWidth = viewHeight;
            }
            defaultHeight = (int) (defaultWidth * height * 1.0f / width);
        }
    }

    @Override
    public void onVideoProgress(MediaPlayer2 mp, int progress) {

    }

    @Override
    public void onVideoCompleted(MediaPlayer2 mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer2 mp, int width, int height) {

    }


    public interface OnSurfaceCreateListener {
        void onSurfaceCreate(SurfaceTexture surfaceTexture);
    }
}
