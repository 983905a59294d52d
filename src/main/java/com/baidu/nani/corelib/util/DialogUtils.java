package com.baidu.nani.corelib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.nani.corelib.widget.dialog.ConfirmDialog;

/**
 * Shows and dismisses dialogs and popups only while their activity is alive, and puts back the
 * full-screen look of the screens that hide the system bars once a dialog is gone.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static boolean isContextValid(Context context) {
        return context instanceof Activity && isActivityValid((Activity) context);
    }

    /**
     * Returns whether the dialog was shown.
     */
    public static boolean showDialog(Dialog dialog, Context context) {
        if (dialog == null || !isContextValid(context)) {
            return false;
        }
        dialog.show();
        return true;
    }

    public static boolean showDialog(ConfirmDialog dialog, Context context) {
        if (dialog == null || !isContextValid(context)) {
            return false;
        }
        dialog.show();
        return true;
    }

    public static void dismissDialog(Dialog dialog, Context context) {
        if (dialog != null && dialog.isShowing() && isContextValid(context)) {
            dialog.dismiss();
        }
    }

    public static void dismissDialog(ConfirmDialog dialog, Context context) {
        if (dialog != null && dialog.isShowing() && isContextValid(context)) {
            dialog.dismiss();
        }
    }

    public static boolean show(Dialog dialog, Context context) {
        return showDialog(dialog, context);
    }

    public static void dismiss(Dialog dialog, Context context) {
        dismissDialog(dialog, context);
    }

    public static void showAtLocation(PopupWindow popup, View anchor, int gravity, int x, int y) {
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        Context context = anchor.getContext();
        if (context instanceof Activity && !isActivityValid((Activity) context)) {
            return;
        }
        popup.showAtLocation(anchor, gravity, x, y);
    }

    public static void showPopupAtLocation(PopupWindow popup, View anchor, int gravity, int x, int y) {
        showAtLocation(popup, anchor, gravity, x, y);
    }

    public static void showPopupWindowAtLocation(PopupWindow popup, View anchor, int gravity, int x, int y) {
        showAtLocation(popup, anchor, gravity, x, y);
    }

    /**
     * Shows the popup below the anchor, moved by x and y.
     */
    public static void showPopup(PopupWindow popup, View anchor, int x, int y) {
        if (popup == null || anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        popup.showAsDropDown(anchor, x, y);
    }

    public static void dismiss(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public static void dismissPopup(PopupWindow popup) {
        dismiss(popup);
    }

    public static void dismissPopupWindow(PopupWindow popup) {
        dismiss(popup);
    }

    public static void dismissPopup(PopupWindow popup, Activity activity) {
        if (isActivityValid(activity)) {
            dismiss(popup);
        }
    }

    /**
     * Gives a dialog the system bar flags of the activity it shows over, so that a full-screen page
     * keeps its bars hidden behind it.
     */
    public static void adjustDialog(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (isActivityValid(owner) && owner.getWindow() != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    owner.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    /**
     * Applies the activity's own system bar flags again, which a dialog or popup may have undone
     * (bars a full-screen page hides come back while a dialog shows). The system then clears the
     * hide flag but keeps the sticky immersive one, which marks the pages that hide the navigation
     * bar.
     */
    public static void refreshSystemUi(Activity activity) {
        if (!isActivityValid(activity) || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if ((flags & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void onDismissed(Activity activity) {
        refreshSystemUi(activity);
    }

    public static void onDialogDismissed(Activity activity) {
        refreshSystemUi(activity);
    }

    public static void onDialogDismiss(Activity activity) {
        refreshSystemUi(activity);
    }
}
