package com.baidu.nani.corelib.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the runtime permissions that a job needs and asks for those not yet granted in one
 * request. The answer reaches the activity's onRequestPermissionsResult with the request code.
 */
public class PermissionJudgePolicy {
    private static final int DEFAULT_REQUEST_CODE = 10000;
    private final List<String> requestPermissions = new ArrayList<>();

    public void clearRequestPermissionList() {
        requestPermissions.clear();
    }

    public void clear() {
        clearRequestPermissionList();
    }

    public void clearRequestList() {
        clearRequestPermissionList();
    }

    public void clearPermissions() {
        clearRequestPermissionList();
    }

    public void clearRequestPermissions() {
        clearRequestPermissionList();
    }

    public void clearRequestedPermissions() {
        clearRequestPermissionList();
    }

    public void reset() {
        clearRequestPermissionList();
    }

    public void init() {
        clearRequestPermissionList();
    }

    /**
     * Adds the permission when the activity doesn't hold it yet.
     */
    public void appendRequestPermission(Activity activity, String permission) {
        if (activity != null && permission != null && !requestPermissions.contains(permission)
                && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions.add(permission);
        }
    }

    public void addPermission(Activity activity, String permission) {
        appendRequestPermission(activity, permission);
    }

    public void requestPermission(Activity activity, String permission) {
        appendRequestPermission(activity, permission);
    }

    /**
     * Asks for the permissions still missing. True when a request was started (the job waits for
     * the answer), false when all were held already.
     */
    public boolean startRequestPermission(Activity activity, int requestCode) {
        if (activity == null || requestPermissions.isEmpty()) {
            return false;
        }
        ActivityCompat.requestPermissions(activity, requestPermissions.toArray(new String[0]), requestCode);
        return true;
    }

    public boolean request(Activity activity) {
        return startRequestPermission(activity, DEFAULT_REQUEST_CODE);
    }

    public boolean requestPermissionWithCode(Activity activity, int requestCode) {
        return startRequestPermission(activity, requestCode);
    }

    public boolean requestPermissions(Activity activity, int requestCode) {
        return startRequestPermission(activity, requestCode);
    }

    public boolean checkAndRequestPermissions(Activity activity, int requestCode) {
        return startRequestPermission(activity, requestCode);
    }
}
