/*
 * Hides and shows the soft keyboard through InputMethodManager, and resizes a content view when
 * the window's visible height changes. Failures in the keyboard calls are caught and logged, never
 * thrown. adjustLayoutForKeyboard needs the height it returned on the previous call; it compares
 * that with the current visible frame and acts only on a change, so callers must feed each return
 * value back in. The private helpers read the decor view's visible display frame, which shrinks
 * when system windows such as the keyboard cover it.
 */
package com.baidu.nani.corelib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.nani.corelib.NaniApplication2;

public class KeyboardUtils {
    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View view) {
        try {
            // Without a window token the view is not attached and there is nothing to hide from,
            // so the call is skipped.
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable ex) {
            LogUtil.logMessage(ex.getMessage());
        }
    }

    /**
     * 弹出键盘
     */
    public static void showKeyboard(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        } catch (Throwable ex) {
            LogUtil.logMessage(ex.getMessage());
        }
    }

    /**
     * For example, root height 1920, visible top 60 and no navigation bar give 1860 usable; a
     * visible height of 1000 leaves a difference of 860, which is over 465, so the height becomes
     * 1000 and onShow runs. A visible height of 1860 restores 1860 and runs onHide.
     */
    public static int adjustLayoutForKeyboard(Activity activity, VisibilityListener callback, View contentView, int previousVisibleHeight, ViewGroup.LayoutParams layoutParams) {
        int usableHeightNow;
        if (activity == null || contentView == null || layoutParams == null) {
            // With missing arguments, the screen height is returned and no layout is changed.
            usableHeightNow = ScreenUtils.getScreenHeight();
        } else {
            // 首先得到可视views的高度
            usableHeightNow = getVisibleHeight(activity);
            // 获取底部导航栏高度
            int navigationBarHeight = 0;
            if (ScreenUtils.hasNavigationBar(activity)) {
                navigationBarHeight = ScreenUtils.getNavigationBarHeight(NaniApplication2.getAppContext());
            }
            // 得到用户可用的显示大小
            if (usableHeightNow != previousVisibleHeight) {
                // content比原本尺寸小了，看成是输入法打开了
                int usableHeightSansKeyboard = contentView.getRootView().getHeight() - getVisibleTop(activity) - navigationBarHeight;
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // The one-quarter threshold separates a keyboard from smaller frame changes, such
                // as bars appearing.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    // 输入法高度 大于 总高度的1/4, 则View高度扣除差值, 保证有个空间来显示键盘
                    layoutParams.height = usableHeightSansKeyboard - heightDifference;
                    if (callback != null) {
                        callback.onShow();
                    }
                } else {
                    // keyboard probably just became hidden
                    // 重新设置View高度
                    layoutParams.height = usableHeightSansKeyboard;
                    if (callback != null) {
                        callback.onHide();
                    }
                }
                // Without a layout request, the changed layoutParams.height would not take effect.
                contentView.requestLayout();
            }
        }

        return usableHeightNow;
    }

    private static int getVisibleHeight(Activity activity) {
        int usableHeightNow;
        if (activity == null) {
            usableHeightNow = ScreenUtils.getScreenHeight();
        } else {
            Rect r = new Rect();

            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            usableHeightNow = r.bottom - r.top;
        }
        return usableHeightNow;
    }

    private static int getVisibleTop(Activity activity) {
        int visibleTop;

        if (activity == null) {
            visibleTop = 0;
        } else {
            Rect r = new Rect();

            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            visibleTop = r.top;
        }

        return visibleTop;
    }
}
