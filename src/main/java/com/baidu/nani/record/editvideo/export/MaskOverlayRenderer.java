/*
 * Draws each video frame and then blends segmentation result images over it, chosen by the frame's
 * position. createTexture uploads each HumanSegFrameItem image into its own 2D texture and stores
 * the id on the item. latchFrame draws the video, then the selected overlays, and release frees
 * the base resources and the overlay textures. The items belong to the caller, which sees their
 * textureId change.
 */
package com.baidu.nani.record.editvideo.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.replication.model.HumanSegFrameItem;

import java.util.List;

/**
 * Video frame renderer
 */
public class MaskOverlayRenderer extends FrameRenderer {

    private FullScreenDrawer overlayDrawer;

    private List<HumanSegFrameItem> segFrames; //分割结果图片

    /**
     * true draws the items whose timestamp has been reached; false draws the items still ahead of
     * curPos.
     */
    private boolean isPositive;   //前景叠加还是背景叠加

    public MaskOverlayRenderer(List<HumanSegFrameItem> segFrameItemList, boolean isPositive) {
        this.segFrames = segFrameItemList;
        this.isPositive = isPositive;
    }

    @Override
    public void createTexture() {
        super.createTexture();

        // A separate 2D-texture drawer is needed because the base drawer samples the external
        // video texture.
        overlayDrawer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));

        //分割结果纹理初始化
        if (segFrames != null) {
            for (HumanSegFrameItem segFrameItem : segFrames) {
                // Items with an empty path, or with a file that fails to decode, get no texture
                // and keep their previous textureId.
                if (!TextUtils.isEmpty(segFrameItem.resultPath)) {
                    Bitmap segFrameBitmap = BitmapFactory.decodeFile(segFrameItem.resultPath);
                    if (segFrameBitmap != null) {
                        final int texture2 = overlayDrawer.createTexture2dObject();
                        // texImage2D fills the bound 2D texture. GL keeps its own copy of the
                        // pixels, so the Bitmap can be recycled right after.
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, segFrameBitmap, 0);
                        segFrameBitmap.recycle();

                        segFrameItem.textureId = texture2;
                    }
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        if (overlayDrawer != null) {
            overlayDrawer.release(false);
            overlayDrawer = null;
        }

        //释放分割纹理
        if (segFrames != null) {
            for (HumanSegFrameItem segFrameItem : segFrames) {
                int[] textures = new int[]{segFrameItem.textureId};
                GLES20.glDeleteTextures(1, textures, 0);
            }
        }
    }

    @Override
    public void latchFrame(int curPos) {
        super.latchFrame(curPos);
        // The viewport is reset to the full video size so the video and the overlays cover the
        // whole frame.
        GLES20.glViewport(0, 0, videoWidth, videoHeight);
        glRenderer.drawFrame(textureId, texMatrix);

        //叠加分割纹理
        if (segFrames != null) {
            // With timestamps 1000 and 3000 at curPos 2000, the positive branch draws only the
            // first item and the negative branch only the second. Items are drawn in list order,
            // so later ones land on top.
            if (isPositive) {
                for (HumanSegFrameItem segFrameItem : segFrames) {
                    if (!TextUtils.isEmpty(segFrameItem.resultPath)) {
                        //当前时间 >= 添加蒙层上传分割的时间时才开始叠加显示
                        if (curPos >= segFrameItem.timestamp) {
                            GLES20.glEnable(GLES20.GL_BLEND);
                            // ONE and ONE_MINUS_SRC_ALPHA treat the overlay colour as already
                            // multiplied by alpha; blending is turned off after each draw so other
                            // drawing stays opaque.
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                            overlayDrawer.setAlpha(segFrameItem.alpha);
                            overlayDrawer.drawFrame(segFrameItem.textureId, GlConstants.IDENTITY_MATRIX, true);
                            GLES20.glDisable(GLES20.GL_BLEND);
                        }
                    }
                }
            }
            else {
                for (HumanSegFrameItem segFrameItem : segFrames) {
                    if (!TextUtils.isEmpty(segFrameItem.resultPath)) {
                        //当前时间 < 添加蒙层上传分割 下一个分割点的时间时才显示
                        if (curPos < segFrameItem.timestamp) {
                            GLES20.glEnable(GLES20.GL_BLEND);
                            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                            overlayDrawer.setAlpha(segFrameItem.alpha);
                            overlayDrawer.drawFrame(segFrameItem.textureId, GlConstants.IDENTITY_MATRIX, true);
                            GLES20.glDisable(GLES20.GL_BLEND);
                        }
                    }
                }
            }

        }
    }
}
