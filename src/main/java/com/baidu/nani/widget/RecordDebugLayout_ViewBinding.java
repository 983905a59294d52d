/*
 * Wires a RecordDebugLayout to its inflated views. The two text columns are looked up by id and
 * assigned to its fields, and the close button gets a debounced click listener that calls
 * onCloseClick. unbind reverses this and may run only once.
 */
package com.baidu.nani.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class RecordDebugLayout_ViewBinding implements Unbinder {
    private RecordDebugLayout target;

    private View closeView;

    public RecordDebugLayout_ViewBinding(final RecordDebugLayout target, View source) {
        this.target = target;

        View view;
        target.mCurrentLeftTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_left, "field 'mCurrentLeftTextView'", TextView.class);
        target.mCurrentRightTextView = Utils.findRequiredViewAsType(source, R.id.txt_current_right, "field 'mCurrentRightTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        RecordDebugLayout target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCurrentLeftTextView = null;
        target.mCurrentRightTextView = null;

        // Dropping the listener releases the anonymous listener's hold on the layout.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
