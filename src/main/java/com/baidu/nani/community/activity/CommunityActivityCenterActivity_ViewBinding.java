/*
 * ButterKnife-style binder for the activity center. It looks up the title text, the create button
 * and the back button in the source view, assigns the two fields, and attaches debounced click
 * listeners that both forward to target.onClick. unbind clears the fields and listeners and fails
 * if called twice.
 */
package com.baidu.nani.community.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class CommunityActivityCenterActivity_ViewBinding implements Unbinder {
    private CommunityActivityCenterActivity target;
    private View addActivityView;
    private View backView;

    public CommunityActivityCenterActivity_ViewBinding(final CommunityActivityCenterActivity target, View source) {
        this.target = target;

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTitleTextView'", TextView.class);
        View view;
        // findRequiredView throws if the id is missing; the quoted text names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.img_navi_right_0, "field 'mAddActivity' and method 'onClick'");
        target.mAddActivity = Utils.castView(view, R.id.img_navi_right_0, "field 'mAddActivity'", ImageView.class);
        addActivityView = view;
        // The debouncing listener drops clicks that arrive too quickly after one another before
        // calling onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        CommunityActivityCenterActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTextView = null;
        target.mAddActivity = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // classes.
        addActivityView.setOnClickListener(null);
        addActivityView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
