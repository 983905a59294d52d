/*
 * Shows a centered, dimmed popup built from a layout whose "known" button closes it. The
 * AlertDialog is created on the first show and reused afterward; only that first show configures
 * the window and installs the content view, sizing it from the screen and getMargin. The
 * DialogController overrides supply the cancel flags and the margin. dismiss does nothing and
 * isShowing reports false until show has run once. The context must be an Activity, since show
 * casts it for display metrics and for the dismiss callback.
 */
package com.baidu.nani.record.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.nani.R;
import com.baidu.nani.corelib.interactdialog.dialog.DialogController;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ScreenUtils;

public class ReplicationDialog implements DialogController{
    private AlertDialog dialog;
    private View contentView;
    protected Context context;
    private TextView knownButton;
    private boolean cancelable = true;

    public ReplicationDialog(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.record_replication_dialog, null);
        knownButton = (TextView) contentView.findViewById(R.id.tv_replication_have_known);
        knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show() {
        if (dialog != null) {
            DialogUtils.showDialog(dialog, context);
        } else {
            // The flags are applied before showing, so they hold from the first display.
            dialog = new AlertDialog.Builder(context).create();
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            dialog.setCancelable(isCancelable());
            DialogUtils.showDialog(dialog, context);

            // Window setup runs only when the decor view is attached after showing. Otherwise the
            // dialog stays a plain AlertDialog, and later shows reuse it without trying the setup
            // again.
            if (dialog.getWindow().getDecorView().getParent() != null) {
                Window window = dialog.getWindow();
                window.setGravity(Gravity.CENTER);
                window.setBackgroundDrawableResource(R.drawable.transparent_bg);
                WindowManager.LayoutParams params = window.getAttributes();
                params.dimAmount = 0.7F;
                int W = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = W;
                DisplayMetrics dm = ScreenUtils.getDisplayMetrics((Activity) context);
                if (dm != null) {
                    int margin = getMargin();
                    // Width follows the shorter screen side in both orientations, minus the margin
                    // on each side; with getMargin 0, a 1080-pixel-wide portrait screen gives a
                    // width of 1080.
                    if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                        params.width = dm.heightPixels - margin * 2;
                    } else {
                        params.width = dm.widthPixels - margin * 2;
                    }
                }

                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setContentView(contentView);
                DialogUtils.adjustDialog(dialog);
                // The dismiss listener is installed only inside this first-show setup.
                dialog.setOnDismissListener((dialog1) -> {
                    DialogUtils.onDismissed((Activity) context);
                });
            }
        }
    }

    public void setKnownButtonVisible(boolean visible) {
        if (knownButton != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            if (visible) {
                knownButton.setVisibility(View.VISIBLE);
            } else {
                knownButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getMargin() {
        return 0;
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            DialogUtils.dismissDialog(dialog, context);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }
}
