/*
 * Static shortcuts to the application's resources, together with API-level flags. Most lookups go
 * through NaniApplication2.getInstance(), so they use that context's resources and configuration,
 * not an activity theme. Many public names are aliases that delegate to one base method, such as
 * the getDimen variants delegating to getDimensionPixelSize. The hasApi flags are computed once at
 * class initialization from Build.VERSION.SDK_INT. The overloads that take a Context, and
 * setBackground, choose between the newer and the older Android API based on these flags.
 */
package com.baidu.nani.corelib.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.baidu.nani.corelib.NaniApplication2;

import java.io.IOException;
import java.io.InputStream;

public class ResourceUtil {

    /**
     * Throws Resources.NotFoundException if the id is unknown.
     */
    public static String getStringById(int resId) {
        return NaniApplication2.getInstance().getResources().getString(resId);
    }

    public static String getFormattedString(int id, Object... formatArgs) {
        return NaniApplication2.getInstance().getResources().getString(id, formatArgs);
    }

    public static String getString(int resId) {
        return getStringById(resId);
    }

    public static String getString(int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static String formatString(int id, Object... formatArgs) {
        return getFormattedString(id, formatArgs);
    }

    public static String[] getStringArray(int id) {
        return getStringArrayById(id);
    }

    public static int getColor(int resId) {
        return getColorById(resId);
    }

    public static int getColor(int id, Context context) {
        return getColorById(id, context);
    }

    public static Drawable getDrawable(int resId) {
        return getDrawableById(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getDrawableById(context, resId);
    }

    /**
     * Rounds the dimension to whole pixels and returns at least 1 for a non-zero value. Many
     * aliases below delegate here.
     */
    public static int getDimensionPixelSize(int resId) {
        return NaniApplication2.getInstance().getResources().getDimensionPixelSize(resId);
    }

    public static int getDimenPixelSize(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimens(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimen(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimension(int resId) {
        return getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelOffset(int resId) {
        return getDimensionOffset(resId);
    }

    public static int getDimenOffset(int resId) {
        return getDimensionOffset(resId);
    }

    /**
     * Truncates instead of rounding, so 1.5px gives 1 here but 2 from getDimensionPixelSize.
     */
    public static int getDimensionOffset(int resId) {
        return NaniApplication2.getInstance().getResources().getDimensionPixelOffset(resId);
    }

    public static Drawable getDrawableById(int resId) {
        // Uses the getDrawable overload that takes no theme, so theme attributes in the drawable
        // aren't resolved.
        return NaniApplication2.getInstance().getResources().getDrawable(resId);
    }

    public static int getColorById(int resId) {
        return NaniApplication2.getInstance().getResources().getColor(resId);
    }

    /**
     * The caller receives an open stream and must close it.
     */
    public static InputStream openAsset(String file) throws IOException {
        return NaniApplication2.getInstance().getResources().getAssets().open(file);
    }

    public static String[] getStringArrayById(int id) {
        return NaniApplication2.getInstance().getResources().getStringArray(id);
    }

    /**
     * Computed during class initialization. These compute methods read only Build, so the field
     * order doesn't matter. The flags from API 14 to 18 are not final.
     */
    public static boolean hasApi14 = computeHasApi14();

    public static boolean hasApi16 = computeHasApi16();

    public static boolean hasApi18 = computeHasApi18();

    public static boolean hasApi17 = computeHasApi17();

    /**
     * The flags from API 19 onward are final and can't be reassigned after initialization.
     */
    public static final boolean hasApi19 = computeHasApi19();

    public static final boolean hasApi21 = computeHasApi21();

    public static final boolean hasApi23 = computeHasApi23();

    public static final boolean hasApi26 = computeHasApi26();

    private static boolean computeHasApi14() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    private static boolean computeHasApi16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static boolean computeHasApi17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    private static boolean computeHasApi18() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    private static boolean computeHasApi19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static boolean computeHasApi21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static boolean computeHasApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean computeHasApi26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * context可为空，为空就是nani全局
     *
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static int getColorById(int id, Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = NaniApplication2.getAppContext();
        }
        // On API 23 and above it uses the overload that takes a theme, so theme attributes in
        // color state lists are resolved; older devices use the overload without a theme.
        return hasApi23 ? context.getResources().getColor(id, context.getTheme()) : context.getResources().getColor(id);
    }

    public static Drawable getDrawableById(Context context, int resId) {
        if (context == null) {
            context = NaniApplication2.getAppContext();
        }
        // On API 21 and above it calls Context.getDrawable, which applies the context's theme;
        // older devices use Resources.getDrawable.
        return hasApi21 ? context.getDrawable(resId) : context.getResources().getDrawable(resId);
    }

    public static void setBackground(View view, Drawable bg) {
        // A null view is ignored. On API 16 and above setBackground is used, otherwise the older
        // setBackgroundDrawable.
        if (view != null ) {
            if (hasApi16) {
                view.setBackground(bg);
            } else {
                view.setBackgroundDrawable(bg);
            }
        }
    }
}
