/*
 * Static checks on whether the app holds runtime permissions, plus a parser for permission request
 * results. Each check first asks PermissionSupport whether runtime permissions apply. If they
 * don't, the check returns true without looking at the context. Otherwise a null context gives
 * false. Any exception from PermissionCompat is logged and turned into false.
 */
package com.baidu.nani.corelib.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.util.ArrayMap;

import com.baidu.permission.PermissionSupport;
import com.baidu.permission.compat.PermissionCompat;

public class PermissionUtil {
    /**
     * 是否持有手机权限和定位权限
     *
     */
    public static boolean hasPhoneAndLocationPermission(Context ctx) {
        // This check comes before the null-context check, so a null context still gives true when
        // runtime permissions aren't needed.
        if (!PermissionSupport.isRuntimePermissionNeeded()) {
            return true;
        }
        if (ctx == null) {
            return false;
        }
        // If either lookup throws, the flags keep whatever was set before the throw, so the result
        // is false unless both were set to true.
        boolean hasStatePermisstion = false;
        boolean hasLocationPermission = false;
        try {
            hasStatePermisstion = PermissionCompat.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE);
            hasLocationPermission = hasLocationPermission(ctx);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }

        // Both the phone-state and the location permissions are required.
        return (hasLocationPermission && hasStatePermisstion);
    }

    /**
     * 是否持有定位权限
     *
     */
    public static boolean hasLocationPermission(Context ctx) {
        if (!PermissionSupport.isRuntimePermissionNeeded()) {
            return true;
        }
        if (ctx == null) {
            return false;
        }

        try {
            // Either the fine or the coarse location permission is enough.
            return PermissionCompat.hasPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) || PermissionCompat.hasPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

    /**
     * 是否持有摄像头权限
     *
     */
    public static boolean hasCameraPermission(Context ctx) {
        if (!PermissionSupport.isRuntimePermissionNeeded()) {
            return true;
        }
        if (ctx == null) {
            return false;
        }
        try {
            return PermissionCompat.hasPermission(ctx, Manifest.permission.CAMERA);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

    /**
     * 是否持有手机权限
     *
     */
    public static boolean hasPhonePermission(Context ctx) {
        if (!PermissionSupport.isRuntimePermissionNeeded()) {
            return true;
        }
        if (ctx == null) {
            return false;
        }
        try {
            return PermissionCompat.hasPermission(ctx, Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

    /**
     * 是否持有读写sdcard权限
     *
     */
    public static boolean hasStoragePermission(Context ctx) {
        if (!PermissionSupport.isRuntimePermissionNeeded()) {
            return true;
        }
        if (ctx == null) {
            return false;
        }
        try {
            return PermissionCompat.hasPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
        return false;
    }

    public static ArrayMap<String, Boolean> parsePermissionResults(String[] permissions, int[] grantResults) {
        // Returns null, not an empty map, when either array is null or empty.
        if (permissions == null || permissions.length == 0 ||
                grantResults == null || grantResults.length == 0) {
            return null;
        }

        final ArrayMap<String, Boolean> result = new ArrayMap<>(permissions.length);
        // Stops at the shorter array. For example, 3 permissions with 2 results gives a map of 2
        // entries. A repeated permission keeps its last result.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }

        return result;
    }

}
