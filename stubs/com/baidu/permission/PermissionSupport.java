// Stand-in for the vendor's permission helper (not served): runtime permissions exist from Android 6.0 on.
package com.baidu.permission;

import android.os.Build;

public final class PermissionSupport {
    private PermissionSupport() {
    }

    public static boolean isRuntimePermissionNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
