// Stand-in for an obfuscated status-bar helper (com.b.a.b, not served): a(Activity) makes the bar
// transparent over the content, a(Activity, color, alpha) colours it. Both go through StatusBarTint.
package com.b.a;

import android.app.Activity;

import com.statusbar.tint.StatusBarTint;

public final class b {
    private b() {
    }

    public static void a(Activity activity) {
        StatusBarTint.setFullScreen(activity, null);
    }

    public static void a(Activity activity, int color, int alpha) {
        StatusBarTint.setColor(activity, color, alpha);
    }
}
