/*
 * Binds VideoMoreMenuView to its inflated layout: it looks up the button container and the cancel
 * button, and it routes cancel clicks to onCancelClick. unbind reverses both steps.
 */
package com.baidu.nani.videoplay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoMoreMenuView_ViewBinding implements Unbinder {
    private VideoMoreMenuView target;

    /**
     * Kept so unbind can detach the click listener from the same view.
     */
    private View cancelView;

    public VideoMoreMenuView_ViewBinding(final VideoMoreMenuView target, View source) {
        this.target = target;

        target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
        // The description names both the field and the method, so a missing cancel_btn reports
        // both.
        View view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onCancelClick'");
        target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);
        cancelView = view;
        // The debouncing listener drops a click that comes straight after another click, so one
        // tap yields one cancel event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        VideoMoreMenuView target = this.target;
        if (target == null) {
            // Bindings can be cleared once; a second call throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mBtnContainer = null;
        target.mCancelBtn = null;

        // Removing the listener stops later clicks from reaching a target whose fields are already
        // nulled.
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
