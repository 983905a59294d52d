/*
 * Connects VideoDebugLayout's annotated fields and its close button to views found under a source
 * view. The constructor looks up each required id as a TextView and sends close-button clicks to
 * debugClose through a debouncing listener. unbind undoes all of this by nulling the fields and
 * removing the listener, and it can succeed only once.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoDebugLayout_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private VideoDebugLayout target;
    /**
     * Kept so that unbind can detach the click listener from the same view.
     */
    private View debugCloseView;

    public VideoDebugLayout_ViewBinding(final VideoDebugLayout target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view is not a TextView; the quoted text names the
        // field in that error.
        target.mBeforeLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_before_left, "field 'mBeforeLeftTextView'",
                TextView.class);
        target.mCurrentLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_left, "field 'mCurrentLeftTextView'",
                TextView.class);
        target.mAfterLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_after_left, "field 'mAfterLeftTextView'", TextView.class);
        target.mBeforeRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_before_right, "field 'mBeforeRightTextView'", TextView
                .class);
        target.mCurrentRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_right, "field 'mCurrentRightTextView'",
                TextView.class);
        target.mAfterRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_after_right, "field 'mAfterRightTextView'", TextView.class);
        target.mLineTextView = Utils.findRequiredViewAsType(source, R.id.txt_line, "field 'mLineTextView'", TextView.class);
        target.mDebugTextView = Utils.findRequiredViewAsType(source, R.id.txt_debug, "field 'mDebugTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_debug_close, "method 'debugClose'");
        debugCloseView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not call
        // debugClose twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.debugClose(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoDebugLayout target = this.target;
        // Reads and clears target first, so bindings cannot be cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mBeforeLeftTextView = null;
        target.mCurrentLeftTextView = null;
        target.mAfterLeftTextView = null;
        target.mBeforeRightTextView = null;
        target.mCurrentRightTextView = null;
        target.mAfterRightTextView = null;
        target.mLineTextView = null;
        target.mDebugTextView = null;

        debugCloseView.setOnClickListener(null);
        debugCloseView = null;
    }
}
