/*
 * Binds SociatyInviteListActivity's title and list fields to the layout, wires the back arrow to
 * onBack, and unbind reverses both. The back view is kept only so unbind can remove its listener;
 * a second unbind throws IllegalStateException because target is already null.
 */
package com.baidu.nani.sociaty;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class SociatyInviteListActivity_ViewBinding implements Unbinder {
    private SociatyInviteListActivity target;

    private View viewNaviLeft;

    public SociatyInviteListActivity_ViewBinding(final SociatyInviteListActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTvTitle'", TextView.class);
        // A missing id, or a view of another class, makes findRequiredViewAsType throw with this
        // field name in its message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.invite_recyclerview, "field 'mRecyclerView'",
                PageRecycleListView.class);
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBack'");
        viewNaviLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SociatyInviteListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mRecyclerView = null;

        viewNaviLeft.setOnClickListener(null);
        viewNaviLeft = null;
    }
}
