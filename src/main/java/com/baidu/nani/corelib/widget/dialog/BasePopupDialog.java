/*
 * Shows an inflated layout as a full-window popup and decides when it may close. create inflates
 * the layout once and wires its back-key and touch handling to dismiss. show builds the popup if
 * needed and anchors it to the activity's decor view. The popup's own dismiss is overridden so it
 * closes only when cancelable or when this class's dismiss asked for it. dismiss marks its request
 * with the dismissRequested flag for the length of the call.
 */
package com.baidu.nani.corelib.widget.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A dialog shown as a full-window popup over its activity. The layout's container view holds the
 * dialog itself: a tap outside it closes the popup when cancelable on touch outside, and the back
 * key closes it when cancelable.
 */
public class BasePopupDialog {

    protected final Activity activity;
    private final int layoutRes;
    private final int containerId;
    protected PopupWindow rootViewGroup;
    private View contentView;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside;
    /**
     * True only during dismiss(), letting the popup close even when it is not cancelable.
     */
    private boolean dismissRequested;

    public BasePopupDialog(Activity activity, int layoutRes, int containerId) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.containerId = containerId;
    }

    public View getContentView() {
        return contentView;
    }

    public BasePopupDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public BasePopupDialog setCancelEnabled(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public BasePopupDialog setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    /**
     * Inflates the layout and builds the popup, once.
     */
    public BasePopupDialog create() {
        // Repeat calls keep the views built first; reset clears them.
        if (rootViewGroup != null) {
            return this;
        }
        contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
        // The content must be focusable to receive the back key once show requests focus for it.
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up closes the dialog. The back key is consumed even when the dialog
                // is not cancelable, so it does nothing then.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (cancelable) {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && canceledOnTouchOutside && isOutsideContainer(event)) {
                    dismiss();
                }
                // Every touch that reaches the layout itself is consumed, so none falls through to
                // the activity below.
                return true;
            }
        });
        // The popup fills the window and is focusable, so it receives key events.
        rootViewGroup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void dismiss() {
                // the popup's own frame closes it on back; only allow that when cancelable
                if (cancelable || dismissRequested) {
                    super.dismiss();
                }
            }
        };
        rootViewGroup.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    public BasePopupDialog init() {
        return create();
    }

    private boolean isOutsideContainer(MotionEvent event) {
        View container = contentView.findViewById(containerId);
        // With no container in the layout, every tap counts as outside.
        if (container == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // Touch coordinates are relative to the layout, and the container's bounds are relative to
        // its parent. The test therefore matches only for a container placed directly in the
        // layout.
        return x < container.getLeft() || x > container.getRight() || y < container.getTop() || y > container.getBottom();
    }

    /**
     * Shows the popup over the activity's window; nothing shows for a finishing activity.
     */
    public BasePopupDialog show() {
        create();
        // Showing over a finishing activity is skipped, and a second show while visible does
        // nothing.
        if (activity.isFinishing() || rootViewGroup.isShowing()) {
            return this;
        }
        View anchor = activity.getWindow().getDecorView();
        rootViewGroup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Focus brings back-key events to the key listener.
        contentView.requestFocus();
        return this;
    }

    public BasePopupDialog showDialog() {
        return show();
    }

    public boolean isShowing() {
        return rootViewGroup != null && rootViewGroup.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dismissRequested = true;
            // The finally clears the flag even if dismissing throws, so a later back press is
            // checked against cancelable again.
            try {
                rootViewGroup.dismiss();
            } finally {
                dismissRequested = false;
            }
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    /**
     * Closes the popup and drops its views, so the next show builds them afresh.
     */
    public void reset() {
        dismiss();
        // With both references dropped, the next create inflates the layout afresh.
        rootViewGroup = null;
        contentView = null;
    }
}
