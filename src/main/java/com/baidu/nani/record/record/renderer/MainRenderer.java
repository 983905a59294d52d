/*
 * Runs the GL thread for a camera preview. On surface creation it builds two full-screen drawers,
 * one for external textures and one for 2D textures, plus an external texture wrapped in a
 * SurfaceTexture that is handed to the renderer action as the frame source. Each frame latches the
 * newest image, passes it through the effect processors in list order, then gives the result to
 * every media renderer, or draws it directly when there are none. Effect time is sampled for
 * averageFrameCost. Pause or stop frees the GL objects, and drawing is then skipped until
 * onSurfaceCreated runs again.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Process;

import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.faceunity.gles.Texture2dProgram;
import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.RecordLifecycleListener;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.data.RectBounds;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainRenderer implements GLSurfaceView.Renderer, RecordLifecycleListener {

    /**
     * Keeps the thread priority from being raised again each time the surface is recreated.
     */
    private boolean priorityRaised;

    /**
     * Draws the SurfaceTexture's external texture; it is also given to media renderers in
     * initPrograms.
     */
    private FullScreenDrawer extDrawer;
    /**
     * Draws plain GL_TEXTURE_2D textures, such as effect output; it is only used through the media
     * renderers.
     */
    private FullScreenDrawer texDrawer;
    /**
     * External texture behind surfaceTexture; 0 means there is none, which releaseResources checks
     * before deleting it.
     */
    private int textureId;
    private SurfaceTexture surfaceTexture;
    /**
     * Filled from the SurfaceTexture on each frame and passed unchanged to every processor and
     * renderer.
     */
    private float[] transformMatrix = new float[16];

    private RecordCameraController recorder; // 摄像头控制器

    private List<FrameRenderer> effectProcessors; // 特效处理器
    private List<GlRenderer> mediaRenderers; // 媒体播放渲染器

    private GlRenderer.SurfaceTextureListener rendererAction;

    /**
     * Each media renderer gets this same object through setViewport, so its state on each frame is
     * what they all use.
     */
    private RectBounds viewPort; // Gl视角区域
    private int viewWidth, viewHeight;

    private OnFrameDrawnListener frameListener;
    /**
     * Samples are added on the render thread while averageFrameCost may remove them. A
     * copy-on-write list keeps those changes from failing mid-change.
     */
    private List<Long> frameCosts = new CopyOnWriteArrayList<>();

    // 为true时跳过绘制
    private boolean waitingDrawFrame;

    public void setMediaRenderers(List<GlRenderer> renderers) {
        mediaRenderers = renderers;
    }

    public void setEffectProcessors(List<FrameRenderer> processors) {
        effectProcessors = processors;
    }

    public void setRendererAction(GlRenderer.SurfaceTextureListener action) {
        rendererAction = action;
    }

    public void setRecorder(RecordCameraController controller) {
        recorder = controller;
    }

    public void setWaitingDrawFrame(boolean waitingDrawFrame) {
        this.waitingDrawFrame = waitingDrawFrame;
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if (!priorityRaised) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            priorityRaised = true;
        }

        extDrawer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        texDrawer = new FullScreenDrawer(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        // The texture must exist on this GL thread before the SurfaceTexture can wrap it.
        textureId = extDrawer.createTextureObject();
        surfaceTexture = new SurfaceTexture(textureId);
        if (mediaRenderers != null) {
            for (GlRenderer renderer : mediaRenderers) {
                // Renderers get their drawers only here, so the list must be set before the
                // surface is created. A renderer added later never sees initPrograms.
                renderer.initPrograms(extDrawer, texDrawer);
            }
        }
        if (rendererAction != null) {
            rendererAction.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // Works only on a first or a changed size: if 1080x1920 is reported twice, the second call
        // does nothing, so renderers such as OverlayRenderer do not allocate again.
        if (viewWidth == 0 || viewHeight == 0 || !(viewWidth == width && viewHeight == height)) {
            viewWidth = width;
            viewHeight = height;
            viewPort = new RectBounds(0, 0, viewWidth, viewHeight);
            GLES20.glViewport(viewPort.left, viewPort.top, viewPort.width, viewPort.height);

            if (mediaRenderers != null) {
                for (GlRenderer renderer : mediaRenderers) {
                    renderer.onSurfaceChanged(gl10, width, height);
                    renderer.setViewport(viewPort);
                }
            }
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Skips drawing while the flag is set and after releaseResources has nulled the
        // SurfaceTexture.
        if (!waitingDrawFrame && surfaceTexture != null) {
            try {
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
                // Covers a draw that happens before any onSurfaceChanged has built the viewport.
                if (viewPort == null) {
                    viewPort = new RectBounds(0, 0, viewWidth, viewHeight);

                    if (mediaRenderers != null) {
                        for (GlRenderer renderer : mediaRenderers) {
                            renderer.setViewport(viewPort);
                        }
                    }
                }
                viewPort.resetBounds();

                GLES20.glViewport(viewPort.left, viewPort.top, viewPort.width, viewPort.height);
                // Latches the newest producer frame into textureId; this needs the GL context that
                // created the texture, which is current in this callback.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(transformMatrix);

                int texId = textureId;
                // Fast path: with no processors and no renderers, the camera texture is drawn
                // straight to the screen.
                if (ListUtils.isListEmpty(effectProcessors) && ListUtils.isListEmpty(mediaRenderers)) {
                    // 不需要处理特效也不需要处理渲染
                    extDrawer.drawFrame(textureId, transformMatrix);
                } else {
                    // 处理特效
                    if (effectProcessors != null) {
                        long start = System.currentTimeMillis();
                        int currTextureId = texId;
                        // Chains processors: each one receives the previous result. texId keeps
                        // the last non-zero result, so with returns 5, 0, 7 the frame uses 7. With
                        // returns 5 and 0 it uses 5, although the third processor is given 0.
                        for (FrameRenderer processor : effectProcessors) {
                            currTextureId = processor.processTexture(currTextureId, transformMatrix);
                            // 返回非0的textureId时作为渲染纹理，返回0时保留之前的纹理
                            if (currTextureId != 0) {
                                texId = currTextureId;
                            }
                        }

                        long end = System.currentTimeMillis();
                        // Only the effect chain is timed; drawing by the renderers is not included
                        // in the sample.
                        recordFrameCost(end - start);
                    }
                    // Applied again because processors may have drawn into other viewports or
                    // targets.
                    GLES20.glViewport(viewPort.left, viewPort.top, viewPort.width, viewPort.height);

                    // 处理渲染
                    if (mediaRenderers != null) {
                        for (GlRenderer renderer : mediaRenderers) {
                            // 纹理已被特效处理时传1，否则传0
                            renderer.setMode(texId == textureId ? 0 : 1);
                            renderer.drawFrame(texId, transformMatrix);
                        }
                    } else {
                        // The processors ran but there are no renderers, so the original camera
                        // texture is drawn, not the processed one.
                        extDrawer.drawFrame(textureId, transformMatrix);
                    }
                }

                // 是否需要启动预览
                if (recorder != null) {
                    // Called on every successfully drawn frame, not only the first.
                    recorder.startPreview();
                }
                if (frameListener != null) {
                    frameListener.onFrameDrawn();
                }
            } catch (Exception e) {
                // A failing frame is logged and dropped so the exception does not leave the GL
                // callback.
                LogUtil.logException(e);
            }
        }
    }

    private void recordFrameCost(long cost) {
        frameCosts.add(cost);
    }

    /**
     * Returns the mean of the samples since the last call, then removes them, or 0 when there are
     * none. The long division truncates before widening: samples 3 and 4 give 7 / 2 = 3, returned
     * as 3.0.
     */
    public double averageFrameCost() {
        long totalCost = 0;
        int size = 0;
        if (ListUtils.isListEmpty(frameCosts)) {
            return 0;
        }

        size = frameCosts.size();
        for (int i = 0; i < size; i++) {
            // Removes exactly the number of samples counted above. A sample added after the size
            // was read stays for the next call.
            totalCost += frameCosts.remove(0);
        }

        return totalCost / size;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        // Pause and stop both free the GL objects; onResume rebuilds nothing, so a new surface
        // creation is needed.
        releaseResources();
    }

    @Override
    public void onStop() {
        releaseResources();
    }

    /**
     * Each field is nulled or zeroed after release, so a second call, for example onPause then
     * onStop, does nothing.
     */
    private void releaseResources() {
        if (extDrawer != null) {
            extDrawer.release(false);
            extDrawer = null;
        }
        if (texDrawer != null) {
            texDrawer.release(false);
            texDrawer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (textureId != 0) {
            // Deleted after the SurfaceTexture that wraps it has been released.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    public void setOnFrameDrawnListener(OnFrameDrawnListener onFrameDrawnListener) {
        this.frameListener = onFrameDrawnListener;
    }

    public interface OnFrameDrawnListener {
        void onFrameDrawn();
    }
}
