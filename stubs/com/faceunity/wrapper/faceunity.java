// Stand-in for the FaceUnity face-effects SDK (com.faceunity.wrapper, nama.jar + native code, not served;
// a renderer is not rebuilt): frames pass through untouched, the input texture is returned, no item is
// created (0) and no face is tracked.
package com.faceunity.wrapper;

public final class faceunity {
    private faceunity() {
    }

    public static void fuSetup(byte[] data, byte[] ardata, byte[] authpack) {
    }

    /** No effect package is loaded: 0, the handle of no item. */
    public static int fuCreateItemFromPackage(byte[] data) {
        return 0;
    }

    public static void fuDestroyItem(int item) {
    }

    public static int fuItemSetParam(int item, String name, double value) {
        return 0;
    }

    public static int fuItemSetParam(int item, String name, String value) {
        return 0;
    }

    /** Returns the input texture as it is. */
    public static int fuBeautifyImage(int texture, int flags, int width, int height, int frameId, int[] items) {
        return texture;
    }

    /** Returns the input texture as it is. */
    public static int fuDualInputToTexture(byte[] image, int texture, int flags, int width, int height,
                                           int frameId, int[] items) {
        return texture;
    }

    /** Leaves the NV21 image as it is. */
    public static int fuRenderToNV21Image(byte[] image, int width, int height, int frameId, int[] items, int flags) {
        return 0;
    }

    /** The number of faces tracked: none. */
    public static int fuIsTracking() {
        return 0;
    }

    public static int fuSetMaxFaces(int maxFaces) {
        return 0;
    }

    public static void fuOnCameraChange() {
    }

    public static void fuOnDeviceLost() {
    }
}
