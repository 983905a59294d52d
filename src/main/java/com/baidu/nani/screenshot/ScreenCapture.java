package com.baidu.nani.screenshot;

import android.graphics.Bitmap;
import android.view.View;

public class ScreenCapture {
    /**
     * Returns a copy of the view's drawing cache as an opaque bitmap, or null when no view is given
     * or the drawing cache cannot be built.
     */
    public static Bitmap captureView(View decorview) {
        View view = decorview;

        if (view == null) {
            return null;
        }

        boolean wasCacheEnabled = view.isDrawingCacheEnabled();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap cache = view.getDrawingCache();
        Bitmap b1 = cache == null ? null : cache.copy(cache.getConfig(), true);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(wasCacheEnabled);
        if (b1 == null) {
            return null;
        }
        b1.setHasAlpha(false); //set alpha = false.
        b1.prepareToDraw();
        return b1;
    }
}
