// Stand-in for the vendor's permission check (not served): asks the platform through ContextCompat.
package com.baidu.permission.compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public final class PermissionCompat {
    private PermissionCompat() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
