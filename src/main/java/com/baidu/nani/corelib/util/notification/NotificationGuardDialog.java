/*
 * Shows a centered dialog that prompts the user to turn on notifications. It has a close button
 * and an open button; the open button reports a stats event and opens the system settings. The
 * content view is inflated once in the constructor. The first show() builds and configures the
 * AlertDialog window, and later calls just show the same dialog again. dismiss() hides the close
 * button and clears context; show() restores both from hostContext, so show and dismiss can
 * alternate on one instance.
 */
package com.baidu.nani.corelib.util.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.interactdialog.dialog.DialogController;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DialogUtils;
import com.baidu.nani.corelib.util.ScreenUtils;

public class NotificationGuardDialog implements DialogController {

    private AlertDialog dialog;
    protected Context context;
    /**
     * show() copies this back into context, because dismiss() sets context to null.
     */
    private final Context hostContext;
    private boolean cancelable = true;
    private View contentView;
    private ImageView closeButton;
    private TextView openButton;
    /**
     * Set on each show(); dismiss() computes the elapsed whole seconds from it.
     */
    private long startTime = 0l;

    public NotificationGuardDialog(Context context) {
        this.context = context;
        this.hostContext = context;
        // Inflated with no parent; show() later attaches it as the window's content view.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_notification_guard_dialog, null);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        openButton = (TextView) contentView.findViewById(R.id.open);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the settings screen launches. openNotificationSettings
                // uses the application context with a new-task flag, so it does not need this
                // dialog's context.
                dismiss();
                //统计:打开通知引导按钮点击次数
                StatsReporter.report(new StatsEvent("c13192").addParam("obj_param1", 3));
                NotificationSettings.openNotificationSettings();
            }
        });
    }

    public void show() {
        startTime = System.currentTimeMillis();
        // Must happen first, because every later step here reads context, and dismiss() may have
        // set it to null.
        context = hostContext;
        // dismiss() sets the close button to GONE, so each show makes it visible again.
        closeButton.setVisibility(View.VISIBLE);
        // Later calls reuse the dialog whose window and content were configured on the first call.
        if (dialog != null) {
            DialogUtils.showDialog(dialog, context);
        } else {
            dialog = new AlertDialog.Builder(context).create();
            // The listener casts context to Activity, so the dialog must be built with an
            // Activity.
            dialog.setOnDismissListener(dialog -> DialogUtils.onDialogDismiss((Activity) context));
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            dialog.setCancelable(isCancelable());
            DialogUtils.showDialog(dialog, context);

            // If showing did not attach the window (the decor view has no parent), the method
            // returns and the size, background and content view are not set.
            if (dialog.getWindow().getDecorView().getParent() == null) {
                return;
            }
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(R.drawable.transparent_bg);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.4f;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

            DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics((Activity) context);
            if (displayMetrics != null) {
                // getMargin() returns 0, so in landscape the width is the full screen height. For
                // example, a 1920x1080 landscape screen gives a width of 1080. Portrait uses the
                // ds540 dimension instead.
                int margin = getMargin();
                if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                    lp.width = displayMetrics.heightPixels - (margin * 2);
                } else {
                    lp.width = ScreenUtils.getDimensionPixelSize(R.dimen.ds540);
                }
            }
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setContentView(contentView);

            // On API levels 12 to 18, View.GONE is passed as the system UI flags.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.GONE);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = dialog.getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);

            }
        }
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // A touch outside the dialog always cancels it; the back key follows the cancelable field.
        return true;
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public int getMargin() {
        // Zero margin makes show() use the whole screen height as the dialog width in landscape.
        return 0;
    }

    @Override
    public void dismiss() {
        // Whole seconds since the last show(). The long value is divided before it is cast to int.
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (dialog != null) {
            DialogUtils.dismissDialog(dialog, context);
        }

        if (closeButton != null) {
            // show() makes the button visible again, so hiding it here is undone on the next show.
            closeButton.setVisibility(View.GONE);
        }
        context = null;
    }
}
