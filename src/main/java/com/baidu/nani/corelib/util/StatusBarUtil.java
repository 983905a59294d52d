/*
 * Reads the status bar height in pixels from the framework's status_bar_height dimension, and
 * returns 0 before KitKat or when the resource is missing.
 */
package com.baidu.nani.corelib.util;

import android.content.Context;
import android.os.Build;

public class StatusBarUtil {
    /**
     * Detect if is pre kitkat version
     */
    public static boolean isPreKitKat() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Get status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (!isPreKitKat()) {
            Context applicationContext = context.getApplicationContext();
            int resourceId = applicationContext.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the name is not found, which leaves the height at 0.
            if (resourceId > 0) {
                statusBarHeight = applicationContext.getResources()
                        .getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }
}
