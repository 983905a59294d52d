/*
 * Immutable holder of two camera flags: front lens selected and flash on.
 */
package com.baidu.nani.record.record.data;

public class CameraState {
    public final boolean isFront;
    public final boolean isFlashOn;

    public CameraState(boolean isFront, boolean isFlashOn) {
        this.isFront = isFront;
        this.isFlashOn = isFlashOn;
    }
}
