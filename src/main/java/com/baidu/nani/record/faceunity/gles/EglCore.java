/*
 * Wraps one EGL display, a single RGBA8888 GLES 2 config and one context built on them. Every
 * surface it makes, whether a window surface over a Surface or a pbuffer, uses that config, so the
 * one context can be made current on any of them. The recorder builds it with FLAG_RECORDABLE,
 * sharing the GL thread's context, and draws into a window surface over the codec's input Surface.
 * For each frame it calls makeCurrent, then setPresentationTime, then swapBuffers. It frees the
 * surface with releaseSurface before calling release. A failure during setup throws a
 * RuntimeException.
 */
package com.baidu.nani.record.faceunity.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * An EGL display, config and GLES 2 context. Flag 1 asks for a config that a MediaCodec input
 * surface accepts.
 */
public class EglCore {
    /**
     * Only this bit of the constructor's flags is tested; other bits are ignored.
     */
    public static final int FLAG_RECORDABLE = 1;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    /**
     * @param sharedContext context to share textures and programs with, or null
     * @param flags         0 or FLAG_RECORDABLE
     */
    public EglCore(EGLContext sharedContext, int flags) {
        // A null shared context becomes EGL_NO_CONTEXT, so the new context shares no textures or
        // programs.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        // eglInitialize writes the major version into index 0 and the minor version into index 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }
        // The EGL_NONE, 0 pair before the last entry is a spare slot. Left alone, its EGL_NONE
        // ends the list there; with FLAG_RECORDABLE it is overwritten below. The final EGL_NONE
        // ends the list in both cases.
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        // The list has 13 entries, so length - 3 and length - 2 are indices 10 and 11, the spare
        // slot. They become EGL_RECORDABLE_ANDROID set to 1, which lets the config render into a
        // MediaCodec input surface.
        if ((flags & FLAG_RECORDABLE) != 0) {
            attribList[attribList.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
            attribList[attribList.length - 2] = 1;
        }
        // Only one config is asked for. Zero matches also counts as failure, because
        // eglChooseConfig can succeed while returning none.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] == 0) {
            throw new RuntimeException("unable to find a suitable EGLConfig");
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Client version 2 matches the EGL_OPENGL_ES2_BIT required of the config above.
        context = EGL14.eglCreateContext(display, config, sharedContext, contextAttribs, 0);
        checkEglError("eglCreateContext");
    }

    public EGLSurface createWindowSurface(Object surface) {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public EGLSurface createOffscreenSurface(int width, int height) {
        int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, config, surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        return eglSurface;
    }

    public void makeCurrent(EGLSurface eglSurface) {
        // The same surface is bound for both draw and read. A caller that needs its earlier
        // binding back must save and restore it, as the recorder does.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public boolean swapBuffers(EGLSurface eglSurface) {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Stamps the next swapped frame, in nanoseconds; the encoder takes it as the frame's time.
     */
    public void setPresentationTime(EGLSurface eglSurface, long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    public void releaseSurface(EGLSurface eglSurface) {
        EGL14.eglDestroySurface(display, eglSurface);
    }

    /**
     * Frees the context; safe to call more than once. The display is shared with the GL views of
     * the same process, so it is left initialised.
     */
    public void release() {
        // After the first call the display is EGL_NO_DISPLAY, so a second call only resets the
        // fields.
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first when it is current on this thread, so the thread is
            // left with no context instead of a destroyed one.
            if (EGL14.eglGetCurrentContext().equals(context)) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroyContext(display, context);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }

    private static void checkEglError(String msg) {
        int error = EGL14.eglGetError();
        // eglGetError also clears the error, so each check reports only what happened since the
        // last one.
        if (error != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }
}
