package com.baidu.nani.screenshot;

import android.graphics.Bitmap;
import android.view.View;

public class ScreenCapture {
    /**
     * Returns the view's drawing cache as an opaque bitmap, or null when no view is given.
     */
    public static Bitmap captureView(View decorview) {
        View view = decorview;

        if (view == null) {
            return null;
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();
        b1.setHasAlpha(false); //set alpha = false.
        b1.prepareToDraw();
        return b1;
    }
}
