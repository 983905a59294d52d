/*
 * FaceUnityRenderer calls this on the main thread with the face-tracking state.
 */
package com.baidu.nani.record.record.frame;

public interface FaceDetectionListener {
    void onFaceDetected(boolean detected);
}
