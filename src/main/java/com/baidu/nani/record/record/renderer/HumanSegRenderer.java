/*
 * Overlays a list of segmentation result images on the video, each drawn as an alpha-blended 2D
 * texture chosen by the player's current position. setFrames gives the list and a direction.
 * initPrograms builds this renderer's own TEXTURE_2D drawer and uploads every image, and drawFrame
 * loads any still-missing image on the fly. The incoming texture id and matrix are not used; each
 * overlay is drawn full screen with the identity matrix. Pausing or stopping drops the drawer.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.record.presenter2.RecordContract;
import com.baidu.nani.record.record.data.RectBounds;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 人像分割帧叠加渲染
 */
public class HumanSegRenderer implements GlRenderer {

    private List<HumanSegFrameItem> frames;
    private RecordContract.VideoPlayerContract dataSource;

    private FullScreenDrawer fullScreenDrawer;
    /**
     * True draws the frames already reached; false draws the frames not yet reached.
     */
    private boolean positive;

    public HumanSegRenderer(RecordContract.VideoPlayerContract dataSource) {
        this.dataSource = dataSource;
    }

    public void setFrames(List<HumanSegFrameItem> item, boolean positive) {
        this.frames = item;
        this.positive = positive;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        releaseFrames();
    }

    @Override
    public void onStop() {
        releaseFrames();
    }

    private void releaseFrames() {
        if (fullScreenDrawer != null) {
            // Frame texture ids are left as they are; loadFrames deletes and replaces them the
            // next time initPrograms runs.
            fullScreenDrawer.setEnabled(false);
            fullScreenDrawer = null;
        }
    }

    private void loadFrames() {
        if (ListUtils.isListEmpty(frames)) {
            return;
        }
        for (HumanSegFrameItem frame : frames) {
            if (TextUtils.isEmpty(frame.resultPath)) {
                continue;
            }
            // Deleting any id the frame already holds keeps a repeated initPrograms from leaving
            // the old texture behind.
            if (frame.textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{frame.textureId}, 0);
                frame.textureId = 0;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(frame.resultPath);
            // An unreadable image leaves textureId at 0, so drawFrame will try to decode it again.
            if (bitmap == null) {
                continue;
            }
            int textureId = fullScreenDrawer.createTexture2D();
            // texImage2D fills whatever texture is bound to GL_TEXTURE_2D, so this relies on
            // createTexture2D leaving the new texture bound. The bitmap can be recycled once the
            // upload has copied its pixels.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            bitmap.recycle();
            frame.textureId = textureId;
        }
    }

    @Override
    public void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D) {
        fullScreenDrawer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        loadFrames();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

    }

    @Override
    public void drawFrame(int textureId, float[] transformMatrix) {
        if (ListUtils.isListEmpty(frames) || dataSource == null) {
            return;
        }
        if (positive) {
            //正向绘制
            for (HumanSegFrameItem frame : frames) {
                if (TextUtils.isEmpty(frame.resultPath)) {
                    continue;
                }
                if (frame.textureId == 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(frame.resultPath);
                    if (bitmap != null) {
                        int id = fullScreenDrawer.createTexture2D();
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                        bitmap.recycle();
                        frame.textureId = id;
                    }
                }

                // Frames accumulate as playback passes their timestamps. Example with timestamps
                // 0, 500 and 1000 at position 600: frames 0 and 500 are drawn here, while the
                // reverse branch draws only 1000.
                if (dataSource.getCurrentPosition() >= frame.timestamp) {
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends premultiplied-alpha images over
                    // what is already drawn. Blending is switched off after each draw so later
                    // stages are not affected.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    fullScreenDrawer.setAlpha(frame.alpha);
                    fullScreenDrawer.drawFrame(frame.textureId, GlConstants.IDENTITY_MATRIX, true);
                    GLES20.glDisable(GLES20.GL_BLEND);
                }
            }
        } else {
            //逆向绘制
            for (HumanSegFrameItem frame : frames) {
                if (TextUtils.isEmpty(frame.resultPath)) {
                    continue;
                }
                // Frames already reached are skipped before their image is loaded.
                if (dataSource.getCurrentPosition() >= frame.timestamp) {
                    continue;
                }
                if (frame.textureId == 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(frame.resultPath);
                    if (bitmap != null) {
                        int id = fullScreenDrawer.createTexture2D();
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                        bitmap.recycle();
                        frame.textureId = id;
                    }
                }

                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                fullScreenDrawer.setAlpha(frame.alpha);
                fullScreenDrawer.drawFrame(frame.textureId, GlConstants.IDENTITY_MATRIX, true);
                GLES20.glDisable(GLES20.GL_BLEND);
            }
        }
    }

    @Override
    public void setMode(int mode) {

    }

    @Override
    public void setViewport(RectBounds glViewPortLocation) {

    }
}
