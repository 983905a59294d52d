/*
 * Camera controller interface. Its setters configure preview size, picture size, preview texture
 * or display holder, filter path and FaceUnity listeners, and startPreview starts the preview. It
 * also reports whether recording has finished, the record output path, the zoom level, the camera
 * id and the camera count.
 */
package com.baidu.nani.record.record;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.baidu.nani.record.faceunity.encoder.VideoEncoder;

/**
 * 相机控制中心
 */
public interface RecordCameraController {

    void setFaceUnityErrorListener(VideoEncoder.FaceUnityErrorListener listener);

    void setPreviewSize(int previewWidth, int previewHeight);

    void setPreviewTexture(SurfaceTexture surfaceTexture);

    void setPreviewDisplay(SurfaceHolder holder);

    void setFaceUnityListener(VideoEncoder.FaceUnityListener faceUnityListener);

    void setEffectTextureListener(EffectTextureListener effectTextureListener);

    void setFilterPath(String path);

    boolean isRecordFinished();

    String getRecordPath();

    float getZoomLevel();

    void setPictureSize(int pictureWidth, int pictureHeight);

    void startPreview();

    int getCameraId();

    int getCameraCount();


}
