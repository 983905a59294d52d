/*
 * Binds the member list screen's four views into the activity and sends clicks on back and
 * set_title to the activity's onClick. The constructor throws if a required id is missing or has
 * the wrong type. unbind clears the fields and detaches both listeners, and throws on a second
 * call.
 */
package com.baidu.nani.community.members;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public class CommunityMemberListActivity_ViewBinding implements Unbinder {
    private CommunityMemberListActivity target;

    /**
     * This field and the one below keep the clickable views so unbind can remove their listeners
     * after the activity's fields are set to null.
     */
    private View setTitleView;

    private View backView;

    public CommunityMemberListActivity_ViewBinding(CommunityMemberListActivity target, View source) {
        this.target = target;

        target.mMemberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'mMemberList'", PageRecycleListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.set_title, "field 'mSetTitle' and method 'onClick'");
        target.mSetTitle = Utils.castView(view, R.id.set_title, "field 'mSetTitle'", TextView.class);
        setTitleView = view;
        // The debouncing listener ignores a click that arrives before the previous debounced click
        // is handled, so one tap triggers one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.back, "field 'ivBack'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mManageTips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'mManageTips'", TextView.class);
    }

    @Override
    public void unbind() {
        CommunityMemberListActivity target = this.target;
        // A null target means unbind already ran, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMemberList = null;
        target.mSetTitle = null;
        target.ivBack = null;
        target.mManageTips = null;

        // Listeners are detached through this object's fields because the activity's fields were
        // just set to null.
        setTitleView.setOnClickListener(null);
        setTitleView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
