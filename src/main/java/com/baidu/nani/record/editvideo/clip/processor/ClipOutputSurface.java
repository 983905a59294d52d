/*
 * A FrameRenderer whose constructors all end in setupWithHandler, defaulting to 0x0, on-screen and
 * no handler. Its latchFrame also draws the latched texture with its matrix through glRenderer
 * when one is set.
 */
package com.baidu.nani.record.editvideo.clip.processor;

import android.os.Handler;

import com.baidu.nani.record.editvideo.export.FrameRenderer;

public class ClipOutputSurface extends FrameRenderer {

    public ClipOutputSurface() {
        this(0, 0);
    }

    public ClipOutputSurface(int width, int height) {
        this(width, height, false, null);
    }

    public ClipOutputSurface(int width, int height, boolean offscreen, Handler handler) {
        setupWithHandler(width, height, offscreen, handler);
    }

    @Override
    public void latchFrame(int timeStamp) {
        super.latchFrame(timeStamp);

        if (glRenderer != null) {
            glRenderer.onDrawFrame(textureId, texMatrix, offscreen);
        }
    }
}
