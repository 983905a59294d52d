/*
 * FrameLayout for the recording debug panel. On removal from the window it sets detached and calls
 * release, which is empty here.
 */
package com.baidu.nani.debug.record;

import android.widget.FrameLayout;

/**
 * 录制debug面板
 */
public class RecordPreviewLayout extends FrameLayout {

    private boolean detached;

    protected RecordPreviewLayout() {
        super(null);
    }

    public void onAttach() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        release();
    }

    public void release() {
    }
}
