/*
 * Wires a member row holder to its inflated view. Each annotated field is looked up by id and cast
 * to its declared type. The set-rank, delete and content views get debounced click listeners that
 * all forward to the holder's single onClick. Those three views are kept here so unbind can detach
 * their listeners after nulling the holder's fields, and unbind may run only once per binding.
 */
package com.baidu.nani.community.members;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.SwipeMenuLayout;

public class MemberListAdapter$MemberListHolder_ViewBinding implements Unbinder {
    private MemberListAdapter.MemberListHolder target;
    private View changeRankView;
    private View deleteView;
    private View contentView;

    public MemberListAdapter$MemberListHolder_ViewBinding(final MemberListAdapter.MemberListHolder target, View source) {
        this.target = target;
        target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'mHeadIcon'", HeadImageView.class);
        target.mSwipeItem = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mSwipeItem'", SwipeMenuLayout.class);
        // findRequiredView plus castView replaces findRequiredViewAsType here because the raw view
        // is also needed to attach the listener and to remember it for unbind.
        View view = Utils.findRequiredView(source, R.id.item_set_rank, "field 'mChangeRank' and method 'onClick'");
        target.mChangeRank = Utils.castView(view, R.id.item_set_rank, "field 'mChangeRank'", TextView.class);
        this.changeRankView = view;
        // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is
        // still being handled, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.item_delete, "field 'mDelete' and method 'onClick'");
        target.mDelete = Utils.castView(view2, R.id.item_delete, "field 'mDelete'", TextView.class);
        this.deleteView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
        target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", TextView.class);
        target.mJoinTime = Utils.findRequiredViewAsType(source, R.id.join_time, "field 'mJoinTime'", TextView.class);
        target.mUserDesc = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'mUserDesc'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // The content area shares the same onClick, which tells the three views apart by the
        // clicked view's id.
        View view3 = Utils.findRequiredView(source, R.id.content, "field 'mContent' and method 'onClick'");
        target.mContent = Utils.castView(view3, R.id.content, "field 'mContent'", RelativeLayout.class);
        this.contentView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MemberListAdapter.MemberListHolder target = this.target;
        if (target == null) {
            // A second unbind, made after target was nulled below, fails here instead of touching
            // views that are already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mHeadIcon = null;
        target.mSwipeItem = null;
        target.mChangeRank = null;
        target.mDelete = null;
        target.mNickName = null;
        target.mRank = null;
        target.mJoinTime = null;
        target.mUserDesc = null;
        target.mTitle = null;
        target.mContent = null;
        // Listeners are removed before the view references are dropped, so the inflated views no
        // longer hold the anonymous listeners, which capture the holder.
        this.changeRankView.setOnClickListener(null);
        this.changeRankView = null;
        this.deleteView.setOnClickListener(null);
        this.deleteView = null;
        this.contentView.setOnClickListener(null);
        this.contentView = null;
    }
}
