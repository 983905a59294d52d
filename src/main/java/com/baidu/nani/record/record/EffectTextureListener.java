/*
 * Callback that receives a video encoder and the surface texture after an effect texture update.
 */
package com.baidu.nani.record.record;

import android.graphics.SurfaceTexture;

import com.baidu.nani.record.faceunity.encoder.VideoEncoder;

public interface EffectTextureListener {
    void onEffectTextureUpdated(VideoEncoder videoEncoder, SurfaceTexture gls);
}
