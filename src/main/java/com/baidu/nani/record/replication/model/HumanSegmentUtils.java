/*
 * Cuts a person out of a still image or a video using a human-segmentation mask. For a still image
 * it builds a throwaway offscreen EGL context of width by height, uploads the decoded photo and
 * the mask as two textures, draws them blended through the segmentation shader, reads the
 * framebuffer back into a Bitmap and saves it as PNG. For video it passes the per-frame masks to a
 * VideoExporter with a MaskOverlayRenderer and leaves progress to the listener. The positive flag
 * reaches both renderers and additionally turns on blurring for still images.
 */
package com.baidu.nani.record.replication.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.editvideo.export.MaskOverlayRenderer;
import com.baidu.nani.record.editvideo.export.VideoExporter;
import com.baidu.nani.record.faceunity.gles.EglCore;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.GlConstants;
import com.baidu.nani.record.faceunity.gles.OffscreenSurface;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;

import java.io.File;
import java.nio.IntBuffer;
import java.util.List;

public class HumanSegmentUtils {
    public static String saveSegmentedImage(String originImg, Bitmap maskMap, String targetImg, int width, int height, boolean positive){
        // An empty string is the failure result on every exit path; a saved image returns
        // targetImg itself.
        if(TextUtils.isEmpty(originImg) || maskMap == null || maskMap.isRecycled() || TextUtils.isEmpty(targetImg)) return "";

        EglCore eglCore = new EglCore(null, 1);
        OffscreenSurface offscreenSurface = new OffscreenSurface(eglCore, width, height);
        // The context must be current on this thread before any texture or draw call, since GLES20
        // calls act on the thread's current context.
        offscreenSurface.makeCurrent();
        FullScreenDrawer fullScreenDrawer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_HUMAN_SEGMENTATION));
        int originTid = -1;
        int maskTid = -1;
        Bitmap originMap = BitmapFactory.decodeFile(originImg);
        if(originMap != null){
            originTid = fullScreenDrawer.createTexture();
            // The upload goes to whatever texture is bound to GL_TEXTURE_2D at this point, so it
            // has to follow the createTexture call directly.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, originMap, 0);
            originMap.recycle();
        }
        if(maskMap != null){
            maskTid = fullScreenDrawer.createTexture();
            // The caller's maskMap is recycled here, so the caller must not use it after this
            // method returns.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, maskMap, 0);
            maskMap.recycle();
        }
        // If either texture is missing, the one that was created is deleted and the GL objects are
        // released before failing.
        if(originTid == -1 || maskTid == -1) {
            if(originTid != -1) GLES20.glDeleteTextures(1, new int[]{originTid}, 0);
            if(maskTid != -1) GLES20.glDeleteTextures(1, new int[]{maskTid}, 0);
            fullScreenDrawer.release(false);
            offscreenSurface.release();
            eglCore.release();
            return "";
        }
        int color = NaniApplication2.getInstance().getResources().getColor(R.color.cont_d);
        // The colour becomes unpadded lowercase ARGB hex, e.g. 0xFF336699 gives "ff336699", which
        // the shader parameters receive along with 0.5f.
        String transparentColor = Integer.toHexString(color);
        fullScreenDrawer.setMaskParams(positive ? 1 : 0, transparentColor, 0.5f);
        fullScreenDrawer.drawBlend(originTid,  GlConstants.IDENTITY_MATRIX, maskTid, GlConstants.IDENTITY_MATRIX, true);
        // The readback is the blended frame just drawn into the offscreen surface; it can be null
        // if memory runs out twice.
        Bitmap result = readPixelsToBitmap(width, height);

        if(positive) {
            try {
                // Blur radius is 3; if blurring throws, the unblurred readback is kept and still
                // saved.
                result = BlurUtils.blur(NaniApplication2.getInstance(),result,3f);
            } catch (Exception e) {
                LogUtil.log(e.getMessage());
            }
        }
        boolean success = FileUtils.saveBitmapWithFormat(result, Bitmap.CompressFormat.PNG, 100, targetImg);
        
        eglCore.release();
        offscreenSurface.release();
        fullScreenDrawer.release(false);
        GLES20.glDeleteTextures(2, new int[]{originTid,maskTid},0);
        return success ? targetImg : "";
    }

    private static Bitmap readPixelsToBitmap(int width, int height) {
        return readPixelsToBitmap(width, height, true);
    }

    private static Bitmap readPixelsToBitmap(int width, int height, boolean retry) {
        Bitmap result = null;
        try {
            int mPixelBuf[] = new int[width * height * 4];
            IntBuffer pixelString = IntBuffer.allocate(width * height * 4);
            long time = System.currentTimeMillis();
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelString);
            int pixelMirroredArray[] = pixelString.array();
            // Convert upside down mirror-reversed image to right-side up normal
            // image.
            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // GL rows start at the bottom, so source row i lands at row height-1-i; with
                    // height 4, row 0 becomes row 3.
                    mPixelBuf[(height - i - 1) * width + j] = pixelMirroredArray[i * width + j];
                }
            }
            time = System.currentTimeMillis() - time;
            LogUtil.log("glReadPixels cost: " + time);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // glReadPixels returns bytes in R,G,B,A order, which is the byte layout ARGB_8888
            // copies from a buffer, so no channel swap is needed.
            result.copyPixelsFromBuffer(IntBuffer.wrap(mPixelBuf));
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
            NaniApplication2.getInstance().onLowMemory();
            System.gc();
            // After an OutOfMemoryError it asks the app to free memory and tries the whole read
            // once more.
            if (retry) {
                result = readPixelsToBitmap(width, height, false);
            }
        }
        return result;
    }


    public static void renderSegmentedVideo(String originVideo, String targetVideo, List<HumanSegFrameItem> maskItemList, boolean positive, VideoExporter.Listener listener){
        // On empty input nothing is started and the listener is never called.
        if(TextUtils.isEmpty(originVideo) || ListUtils.isListEmpty(maskItemList)) return;
        File file = new File(targetVideo);
        // An old target is removed so the export writes a fresh file; otherwise the parent folders
        // are created so the output path exists.
        if (file.exists()) {
            file.delete();
        } else {
            file.getParentFile().mkdirs();
        }
        VideoExporter videoExporter = new VideoExporter(NaniApplication2.getInstance(), originVideo, targetVideo, new MaskOverlayRenderer(maskItemList, positive));
        if(listener != null){
            videoExporter.setListener(listener);
        }
        // The export runs from here; completion and errors arrive only through the listener.
        videoExporter.start();
    }
}
