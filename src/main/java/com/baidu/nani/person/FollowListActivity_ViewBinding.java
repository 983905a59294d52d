/*
 * Connects FollowListActivity's title and list fields and its back-button handler to a root view,
 * and clears them again in unbind. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.baidu.nani.person;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class FollowListActivity_ViewBinding implements Unbinder {
    private FollowListActivity target;
    /**
     * Kept only so unbind can remove the back button's listener.
     */
    private View backView;

    public FollowListActivity_ViewBinding(final FollowListActivity target, View source) {
        this.target = target;

        target.mCenterTextView = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mCenterTextView'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.follow_fans_listview, "field 'mListView'", PageRecycleListView.class);
        // The back button has no activity field and is held here only for unbind.
        View leftBack = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBackClick'");
        backView = leftBack;
        // A debounced listener forwards the tap to onBackClick, which finishes the activity.
        leftBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick(view);
            }
        });

    }

    @Override
    public void unbind() {
        FollowListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is nulled first, so any later unbind call fails the check above.
        this.target = null;

        target.mCenterTextView = null;
        target.mListView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
