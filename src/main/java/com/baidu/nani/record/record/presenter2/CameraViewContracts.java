/*
 * Callback interfaces on the view side: CameraView supplies the activity and preview callback and
 * receives errors and preview sizes, while PlayerViewListener receives video progress, size,
 * selection, completion and resize events.
 */
package com.baidu.nani.record.record.presenter2;

import android.app.Activity;
import android.hardware.Camera;

import com.baidu.nani.record.player.MediaPlayer2;

public interface CameraViewContracts {

    interface CameraView {
        Activity getActivity();

        void onCameraError(int errorCode);

        void onPreviewSizeChanged(int width, int height);

        Camera.PreviewCallback getPreviewCallback();
    }

    interface PlayerViewListener {
        void onVideoProgress(MediaPlayer2 player, int progress);

        void onVideoSizeChanged(MediaPlayer2 player, int width, int height);

        void onVideoSelected(MediaPlayer2 player);

        void onVideoCompleted(MediaPlayer2 player);

        void onVideoResized(int videoWidth, int videoHeight);
    }
}
