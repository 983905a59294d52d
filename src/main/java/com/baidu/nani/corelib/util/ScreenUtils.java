/*
 * Answers screen and resource size questions in pixels for the rest of the app. Screen width and
 * height come from fields that DeviceUtil fills once. ensureMetrics runs that setup the first time
 * either size is asked for. Display metrics are read from the WindowManager on every call. System
 * bar heights are looked up by name among the platform's dimension resources. Every dimension
 * helper ends in getDimensionPixelSize or getDimension, which use the application context when
 * given null.
 */
package com.baidu.nani.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.nani.corelib.NaniApplication2;

/**
 * Screen sizes (portrait, from DeviceUtil's metrics), bars and dimension resources in pixels.
 */
public class ScreenUtils {
    /**
     * Whether the window is shown full screen; cleared when the keyboard or the virtual keys change
     * the visible size, before the layout is computed again.
     */
    public static boolean isFullScreen = false;

    /**
     * Fallback context for every overload that takes no context or receives null.
     */
    private static Context appContext() {
        return NaniApplication2.getAppContext();
    }

    /**
     * Runs DeviceUtil's setup only while its flag is unset, so later calls read the stored values;
     * a null context falls back to the application context.
     */
    private static void ensureMetrics(Context context) {
        if (!DeviceUtil.metricsInitialized) {
            DeviceUtil.initScreenMetrics(context != null ? context : appContext());
        }
    }

    public static int getScreenWidth() {
        return getScreenWidth(appContext());
    }

    public static int getScreenWidth(Context context) {
        // The metrics must be set up before the stored field is read, or the field would still
        // hold its unset value.
        ensureMetrics(context);
        return DeviceUtil.screenWidth;
    }

    public static int getScreenHeight() {
        return getScreenHeight(appContext());
    }

    public static int getScreenHeight(Context context) {
        ensureMetrics(context);
        return DeviceUtil.screenHeight;
    }

    /**
     * Unlike getScreenWidth, reads the display each time instead of DeviceUtil's stored value.
     */
    public static int getDisplayWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDisplayHeight() {
        return getDisplayMetrics(appContext()).heightPixels;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A new object on each call, so a caller can change the result without touching anyone
        // else's metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            // Without a window service, the resources' metrics are copied into the new object with
            // setTo, so the resources' own instance is never handed out.
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return metrics;
    }

    public static float getDensity(Context context) {
        return DeviceUtil.getDensity(context);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * The status bar lies over the content (translucent) from KitKat on.
     */
    public static boolean isTranslucentStatusBar() {
        return ResourceUtil.hasApi19;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        // getIdentifier returns 0 when the platform has no such resource; the method then returns
        // 0 instead of asking getDimensionPixelSize for id 0, which would throw.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the real display is taller than what the window gets, that is, virtual keys take
     * part of it.
     */
    public static boolean hasNavigationBar(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics counts the whole panel including the system bars, while getDisplayMetrics
        // leaves that area out; a larger size on either axis counts, which also catches keys
        // placed at the side in landscape.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        DisplayMetrics shown = getDisplayMetrics(activity);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    /**
     * The height of the window part that is not covered, e.g. by the keyboard.
     */
    public static int getVisibleHeight(Activity activity) {
        Rect rect = new Rect();
        // The visible frame shrinks when the soft keyboard covers the window; only its height is
        // used.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size,
        // unlike getDimension below.
        return (context != null ? context : appContext()).getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return getDimensionPixelSize(appContext(), resId);
    }

    public static int getDimens(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    public static int getDimens(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimenPixelSize(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimenPixels(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int dimenToPx(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int dimenToPx(Context context, int resId) {
        return getDimensionPixelSize(context, resId);
    }

    /**
     * A dimension resource in pixels; the callers pass resource ids.
     */
    public static int dpToPx(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static float getDimension(int resId) {
        return getDimension(appContext(), resId);
    }

    public static float getDimension(Context context, int resId) {
        // Keeps the unrounded float value, already scaled for the display, for callers that need
        // fractions.
        return (context != null ? context : appContext()).getResources().getDimension(resId);
    }
}
