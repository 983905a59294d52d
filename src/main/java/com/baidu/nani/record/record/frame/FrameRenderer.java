/*
 * Per-frame contract: takes camera NV21 bytes and a texture with its matrix, returns a texture id,
 * and receives size and lifecycle callbacks.
 */
package com.baidu.nani.record.record.frame;

import com.baidu.nani.record.record.RecordLifecycleListener;

/**
 * 定义一个渲染处理器.
 */
public interface FrameRenderer extends RecordLifecycleListener {
    int processTexture(int textureId, float[] mtx);

    void onPreviewFrame(byte[] cameraNV21Byte);

    void setSize(int width, int height);
}
