/*
 * Binds the more-menu's container and cancel button into the view's fields and routes the cancel
 * button's click and long click to the view's handlers. unbind() clears both fields and both
 * listeners, and it can run only once.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoMoreMenuView_ViewBinding implements Unbinder {
    private VideoMoreMenuView mTarget;

    private View mCancelView;

    public VideoMoreMenuView_ViewBinding(final VideoMoreMenuView target, View source) {
        mTarget = target;

        target.mBtnContainer = Utils.findRequiredViewAsType(source, R.id.btn_container, "field 'mBtnContainer'", LinearLayout.class);
        // One lookup serves the field and both handlers, so the message names all three; castView
        // then checks that the view is a TextView.
        View cancelBtnView = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn', method 'onCancelClick', and method 'onCancelLongClick'");
        target.mCancelBtn = Utils.castView(cancelBtnView, R.id.cancel_btn, "field 'mCancelBtn'", TextView.class);

        mCancelView = cancelBtnView;
        // Debounced, so rapid repeat taps reach onCancelClick once.
        cancelBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick(p0);
            }
        });
        // The long-click result is passed straight through, so onCancelLongClick decides whether
        // the press is consumed.
        cancelBtnView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onCancelLongClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        VideoMoreMenuView target = mTarget;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        mTarget = null;

        target.mBtnContainer = null;
        target.mCancelBtn = null;

        // Removing both listeners leaves the button with no reference to the menu.
        mCancelView.setOnClickListener(null);
        mCancelView.setOnLongClickListener(null);
        mCancelView = null;
    }
}
