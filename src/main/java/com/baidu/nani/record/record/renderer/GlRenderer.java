/*
 * Contract for one drawing stage. A stage gets the two shared full-screen drawers in initPrograms,
 * plus a mode, a viewport and surface size changes. It then gets a drawFrame call with a texture
 * id and transform matrix, along with the inherited lifecycle callbacks.
 */
package com.baidu.nani.record.record.renderer;

import android.graphics.SurfaceTexture;

import com.baidu.nani.record.faceunity.gles.FullScreenDrawer;
import com.baidu.nani.record.record.RecordLifecycleListener;
import com.baidu.nani.record.record.data.RectBounds;

import javax.microedition.khronos.opengles.GL10;

/**
 * 渲染器接口
 */
public interface GlRenderer extends RecordLifecycleListener {

    void setMode(int mode);

    void initPrograms(FullScreenDrawer fullScreenEXT, FullScreenDrawer fullScreen2D);

    void setViewport(RectBounds glViewPortLocation);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void drawFrame(int textureId, float[] transformMatrix);

    interface SurfaceTextureListener {
        void setSurfaceTexture(SurfaceTexture surfaceTexture);
    }

}
