/*
 * Static preview helper: createPreviewView always returns null, release does nothing, and
 * PreviewCallback declares no methods.
 */
package com.baidu.nani.debug.record;

import android.content.Context;
import android.view.View;

public class RecordPreviewHelper {

    public static View createPreviewView(Context context, PreviewCallback callback, boolean previewMode) {
        return null;
    }

    public static void release() {
    }

    public static interface PreviewCallback {

    }
}
