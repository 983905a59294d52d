/*
 * Wraps an AlertDialog around a DialogView's inflated root and gives every subclass the same
 * window styling. The constructor binds the data into the view at once. The first show builds the
 * AlertDialog with the subclass's cancel flags, shows it through DialogUtils, then styles the
 * window and sets the view as content. Later show calls reuse that dialog, and dismiss does
 * nothing before the first show.
 */
package com.baidu.nani.corelib.interactdialog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.interactdialog.data.IBaseDialogData;
import com.baidu.nani.corelib.interactdialog.view.DialogView;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ScreenUtils;

/**
 * @描述 弹层基类，在这里负责对各种类型的dialog样式进行统一配置
 */
public abstract class BaseDialog<V extends DialogView, D extends IBaseDialogData> implements DialogController {

    private AlertDialog alertDialog;
    private DialogInterface.OnKeyListener keyListener;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * -1 means no gravity was chosen; show turns it into Gravity.CENTER.
     */
    private int gravity = -1;
    private boolean cancelable = true;
    protected Context context;
    protected V rootView;
    protected D data;

    public BaseDialog(Context context, V rootView, D data) {
        this.context = context;
        this.rootView = rootView;
        this.data = data;
        // Runs inside the superclass constructor, so anything a subclass sets in its own
        // constructor body is not yet there while data is bound.
        bindData(data);
    }

    public void show() {
        if (alertDialog != null) {
            DialogUtils.show(alertDialog, context);
        } else {
            alertDialog = new AlertDialog.Builder(context).create();
            alertDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            alertDialog.setCancelable(isCancelable());
            alertDialog.setOnKeyListener(keyListener);
            if (cancelListener != null) {
                alertDialog.setOnCancelListener(cancelListener);
            }
            DialogUtils.show(alertDialog, context);
            // Styling and content are applied only when showing attached the decor view; otherwise
            // the stored dialog keeps default styling on later show calls.
            if (alertDialog.getWindow().getDecorView().getParent() != null) {
                Window window = alertDialog.getWindow();
                if (gravity == -1) {
                    gravity = Gravity.CENTER;
                }
                window.setGravity(gravity);
                window.setBackgroundDrawableResource(R.drawable.transparent_bg);

                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.7f;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                // The cast requires context to be an Activity.
                DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics((Activity) context);
                if (displayMetrics != null) {
                    int margin = getMargin();
                    // Example: a portrait screen 1080 px wide with a 48 px margin gives 1080 -
                    // 2*48 = 984 px. In landscape, heightPixels, the shorter side, is used so the
                    // width matches portrait.
                    if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                        lp.width = displayMetrics.heightPixels - 2 * margin;
                    } else {
                        lp.width = displayMetrics.widthPixels - 2 * margin;
                    }
                }
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setContentView(rootView.getRootView());
            }
        }
    }

    @Override
    public void dismiss() {
        if (alertDialog != null) {
            DialogUtils.dismiss(alertDialog, context);
        }
    }

    public void bindData(D data) {
        if (rootView != null) {
            rootView.bindData(data);
        }
    }
}
