package com.baidu.nani.record.record.preview;

import android.view.View;

import com.baidu.nani.record.record.RecordCameraController;
import com.baidu.nani.record.record.RecordLifecycleListener;
import com.baidu.nani.record.record.frame.FrameRenderer;
import com.baidu.nani.record.record.presenter2.CameraStateListener;
import com.baidu.nani.record.record.renderer.GlRenderer;
import com.baidu.nani.record.record.renderer.OverlayRenderer;
import com.baidu.nani.record.record.renderer.StickerEffectRenderer;

import java.util.List;

/**
 * The camera preview of the record screen: it draws the camera through the effect processors, with
 * the follow video, the shadow image and the video sticker over it, and feeds the recorder.
 */
public interface MediaPreviewView extends RecordLifecycleListener, CameraStateListener {

    void setEffectProcessor(List<FrameRenderer> processors);

    void setFollowVideoRenderer(GlRenderer renderer);

    void setShadowImageRenderer(OverlayRenderer renderer);

    void setVideoStickerRenderer(StickerEffectRenderer renderer);

    /**
     * The camera's preview size, as the camera reports it (landscape).
     */
    void setPreviewSize(int width, int height);

    void switchCamera(int cameraId);

    /**
     * From the next frame on, each drawn frame also goes to this recorder.
     */
    void onRecordStart(RecordCameraController recorder);

    void onRecordStop();

    void setDebugView(View view);
}
