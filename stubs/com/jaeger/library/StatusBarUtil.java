// Stand-in for Jaeger's StatusBarUtil (com.jaeger.statusbarutil:library, not served):
// setTransparent(Activity) makes the bar transparent over the content, setColor(Activity, color, alpha)
// colours it. Both go through StatusBarTint.
package com.jaeger.library;

import android.app.Activity;

import com.statusbar.tint.StatusBarTint;

public final class StatusBarUtil {
    private StatusBarUtil() {
    }

    public static void setTransparent(Activity activity) {
        StatusBarTint.setFullScreen(activity, null);
    }

    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        StatusBarTint.setColor(activity, color, statusBarAlpha);
    }
}
