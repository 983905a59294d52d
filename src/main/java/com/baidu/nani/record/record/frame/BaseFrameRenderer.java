/*
 * Keeps the size from setSize for subclasses and turns both onPause and onStop into release, while
 * preview frames and resume do nothing unless a subclass overrides them.
 */
package com.baidu.nani.record.record.frame;

/**
 * This class defines a basic FrameRenderer.
 */
public abstract class BaseFrameRenderer implements FrameRenderer {
    protected int width;
    protected int height;

    @Override
    public void onPreviewFrame(byte[] cameraNV21Byte) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        release();
    }

    @Override
    public void onStop() {
        release();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected abstract void release();
}
