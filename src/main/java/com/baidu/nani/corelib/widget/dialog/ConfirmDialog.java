/*
 * Keeps one inflated layout whose title, message, content frame and two buttons the setters fill
 * in, and wraps it in an AlertDialog built on demand. The cancel and dismiss settings are stored
 * in fields and copied to the dialog when create builds it. If the dialog already exists they go
 * straight to it, so they may be set before or after creating. create and its several other names
 * build the dialog once. show builds it if needed, shows it, then applies the immersive flags to
 * its window.
 */
package com.baidu.nani.corelib.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.nani.corelib.R;

/**
 * A dialog with a title, a message or a view of the caller's, and up to two buttons whose
 * listeners get this dialog. Set it up, create it for its activity, then show it.
 */
public class ConfirmDialog {

    public interface DialogButtonListener {
        void onClick(ConfirmDialog dialog);
    }

    /**
     * Both sub-interfaces add no methods, so a listener of any of the three kinds fits the button
     * setters.
     */
    public interface OnButtonClickListener extends DialogButtonListener {
    }

    public interface ConfirmCallback extends DialogButtonListener {
    }

    /**
     * Not final: create replaces it when given a non-null activity.
     */
    private Activity activity;
    private final ViewGroup rootView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentView;
    private final TextView positiveView;
    private final TextView negativeView;

    private AlertDialog dialog;
    private int style;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean immersive;
    private DialogInterface.OnDismissListener dismissListener;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
        // The layout is inflated once here. Every setter changes these views directly, so text and
        // buttons set after create still show in the built dialog.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.dialog_confirm, null);
        titleView = (TextView) rootView.findViewById(R.id.confirm_dialog_title);
        messageView = (TextView) rootView.findViewById(R.id.confirm_dialog_message);
        contentView = (FrameLayout) rootView.findViewById(R.id.confirm_dialog_content);
        positiveView = (TextView) rootView.findViewById(R.id.confirm_dialog_positive);
        negativeView = (TextView) rootView.findViewById(R.id.confirm_dialog_negative);
    }

    public View getRootView() {
        return rootView;
    }

    public ConfirmDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitle(int titleId) {
        return setTitle(activity.getString(titleId));
    }

    public ConfirmDialog setTitleId(int titleId) {
        return setTitle(titleId);
    }

    public ConfirmDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int messageId) {
        return setMessage(activity.getString(messageId));
    }

    public ConfirmDialog setMessageId(int messageId) {
        return setMessage(messageId);
    }

    public ConfirmDialog setMessageCentered(boolean centered) {
        // START follows the layout direction, so the message aligns right in a right-to-left
        // locale.
        messageView.setGravity(centered ? Gravity.CENTER : Gravity.START);
        return this;
    }

    /**
     * Shows the caller's view in place of the message.
     */
    public ConfirmDialog setContentView(View view) {
        // Any view set before is removed, so only the latest one shows, and the message is hidden
        // in its favour.
        contentView.removeAllViews();
        contentView.addView(view);
        contentView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, DialogButtonListener listener) {
        setButton(positiveView, text, listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, DialogButtonListener listener) {
        return setPositiveButton(activity.getString(textId), listener);
    }

    public ConfirmDialog setNegativeButton(String text, DialogButtonListener listener) {
        setButton(negativeView, text, listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, DialogButtonListener listener) {
        return setNegativeButton(activity.getString(textId), listener);
    }

    private void setButton(TextView button, String text, final DialogButtonListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener receives this dialog and must dismiss it itself if it should close;
                // with no listener the click simply dismisses.
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            // Once the dialog exists the change goes to it at once; before that, create copies the
            // stored value.
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        return this;
    }

    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
        return this;
    }

    /**
     * The theme of the dialog window; 0 keeps the default.
     */
    public ConfirmDialog setStyle(int style) {
        // Read only by create, so a style set after the dialog is built has no effect.
        this.style = style;
        return this;
    }

    /**
     * An immersive dialog keeps the navigation bar hidden while it shows.
     */
    public ConfirmDialog setImmersive(boolean immersive) {
        // Read each time show runs, so it may change between shows.
        this.immersive = immersive;
        return this;
    }

    /**
     * Builds the dialog window for the activity. Later calls keep the dialog built first.
     */
    public ConfirmDialog create(Activity activity) {
        // A null activity keeps the one given before.
        if (activity != null) {
            this.activity = activity;
        }
        // Built only once: later calls, even with a different activity, keep the first dialog and
        // its theme.
        if (dialog == null) {
            // Style 0 uses the builder without a theme argument.
            dialog = style != 0 ? new AlertDialog.Builder(this.activity, style).create()
                    : new AlertDialog.Builder(this.activity).create();
            dialog.setView(rootView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setOnDismissListener(dismissListener);
        }
        return this;
    }

    /**
     * The other names the screens create the dialog by.
     */
    public ConfirmDialog build(Activity activity) {
        return create(activity);
    }

    public ConfirmDialog attach(Activity activity) {
        return create(activity);
    }

    public ConfirmDialog attachActivity(Activity activity) {
        return create(activity);
    }

    public ConfirmDialog init(Activity activity) {
        return create(activity);
    }

    public ConfirmDialog setContext(Activity activity) {
        return create(activity);
    }

    public ConfirmDialog setActivity(Activity activity) {
        return create(activity);
    }

    /**
     * Builds the dialog for the activity already held.
     */
    public ConfirmDialog prepare() {
        return create(activity);
    }

    /**
     * Creates the dialog first if no one did; shows nothing for a finishing activity.
     */
    public ConfirmDialog show() {
        create(activity);
        // For a finishing activity the dialog is built but not shown.
        if (activity.isFinishing()) {
            return this;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (immersive && window != null) {
            // The flags are set after show, on the window now showing. STICKY keeps the navigation
            // bar hidden, and a swipe reveals it only for a moment.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        return this;
    }

    public void dismiss() {
        // Does nothing before create or while the dialog is hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
