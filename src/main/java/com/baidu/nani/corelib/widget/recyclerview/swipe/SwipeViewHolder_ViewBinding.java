/*
 * Binds a SwipeViewHolder's two fields to views found under the given root and routes text-view
 * clicks to its onClick through a DebouncingOnClickListener. unbind reverses all of this exactly
 * once.
 */
package com.baidu.nani.corelib.widget.recyclerview.swipe;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.corelib.R;

public class SwipeViewHolder_ViewBinding implements Unbinder {
    private SwipeViewHolder boundTarget;
    private View boundView;

    public SwipeViewHolder_ViewBinding(final SwipeViewHolder target, View source) {
        this.boundTarget = target;
        // The required-view lookups throw when the id is missing or has the wrong type, and the
        // message names the field or method.
        target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.layout_swipe_recycler, "field 'mContainerLayout'", FrameLayout.class);
        View view = Utils.findRequiredView(source, R.id.txt_swipe_recycler, "field 'mTextView' and method 'onClick'");
        target.mTextView = Utils.castView(view, R.id.txt_swipe_recycler, "field 'mTextView'", TextView.class);
        // The clicked view is kept so that unbind can remove its listener.
        this.boundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SwipeViewHolder target = this.boundTarget;
        // A second unbind throws, because the target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.boundTarget = null;
            target.mContainerLayout = null;
            target.mTextView = null;
            this.boundView.setOnClickListener(null);
            this.boundView = null;
        }
    }
}
