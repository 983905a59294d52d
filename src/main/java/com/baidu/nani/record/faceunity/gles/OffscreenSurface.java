package com.baidu.nani.record.faceunity.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;

/**
 * A pbuffer surface of a fixed size; draw into it after makeCurrent and read it back with
 * glReadPixels.
 */
public class OffscreenSurface {
    private EglCore eglCore;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
