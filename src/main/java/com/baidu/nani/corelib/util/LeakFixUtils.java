/*
 * Clears static references held inside platform classes, so that the views or contexts they point
 * to can be garbage-collected. Each method runs only when a Build field matches a fixed brand,
 * model or manufacturer string. It then uses reflection to make a hidden field accessible and sets
 * it to null. Missing classes or fields on other system builds are caught; the first two methods
 * log them and the third ignores them.
 */
package com.baidu.nani.corelib.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LeakFixUtils {

    /**
     * Reads the static sInstance and nulls its mLastSrvView field, dropping the reference to the
     * last served view. It runs only when the brand equals one of two fixed strings.
     */
    public static void clearHuaweiInputMethodLeak() {
        if (TextUtils.equals(Build.BRAND, "HUAWEI") || TextUtils.equals(Build.BRAND, "HONOR")) {
            try {
                Class<?> clazz = Class.forName("android.view.inputmethod.InputMethodManager");
                Field sInstanceField = clazz.getDeclaredField("sInstance");
                sInstanceField.setAccessible(true);
                Field lastServedViewField = clazz.getDeclaredField("mLastSrvView");
                lastServedViewField.setAccessible(true);
                Object sInstanceManager = sInstanceField.get(null);
                if (sInstanceManager != null) {
                    lastServedViewField.set(sInstanceManager, null);
                }
            } catch (Throwable ignore) {
                LogUtil.logThrowable(ignore);
            }
        }
    }

    public static void clearActivityManagerContext() {
        if (TextUtils.equals(android.os.Build.MODEL, "SM-G9250")) {
            try {
                Field contextField = Class.forName("android.app.ActivityManager").getDeclaredField("mContext");
                int modifiers = contextField.getModifiers();
                // ORing in the STATIC bit leaves modifiers unchanged only when the bit is already
                // set. This check matters because get(null) on an instance field throws.
                if ((Modifier.STATIC | modifiers) == modifiers) {
                    contextField.setAccessible(true);
                    if (contextField.get(null) != null) {
                        contextField.set(null, null);
                    }
                }
            } catch (Throwable ignore) {
                LogUtil.logThrowable(ignore);
            }
        }
    }

    public static void clearGestureBoostLeak() {
        if ("HUAWEI".equals(android.os.Build.MANUFACTURER)) {
            try {
                Class<?> GestureBoostManagerClass = Class.forName("android.gestureboost.GestureBoostManager");
                Field sGestureBoostManagerField = GestureBoostManagerClass.getDeclaredField("sGestureBoostManager");
                sGestureBoostManagerField.setAccessible(true);
                // For a static field the argument to get is ignored. A null manager makes the
                // later instance-field get throw, which is silently caught.
                Object gestureBoostManager = sGestureBoostManagerField.get(GestureBoostManagerClass);

                Field contextField = GestureBoostManagerClass.getDeclaredField("mContext");
                contextField.setAccessible(true);
                if (contextField.get(gestureBoostManager) != null) {
                    contextField.set(gestureBoostManager, null);
                }
            } catch (Throwable ignore) {
            }
        }
    }
}
