package com.baidu.nani.record.record.presenter2;

/**
 * Told on the main thread when the camera opens (also after a switch) and before it closes.
 */
public interface CameraStateListener {

    void onCameraOpened(int cameraId);

    void onCameraClosed();
}
