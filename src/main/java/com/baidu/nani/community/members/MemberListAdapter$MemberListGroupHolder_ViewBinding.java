/*
 * Binds the group header holder's title TextView, found by id and checked against its type, from
 * the inflated view, and clears that reference on unbind so the holder stops pointing at the view.
 */
package com.baidu.nani.community.members;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class MemberListAdapter$MemberListGroupHolder_ViewBinding implements Unbinder {
    private MemberListAdapter.MemberListGroupHolder target;

    public MemberListAdapter$MemberListGroupHolder_ViewBinding(MemberListAdapter.MemberListGroupHolder target, View source) {
        this.target = target;
        target.mGroupTitle = Utils.findRequiredViewAsType(source, R.id.group_title, "field 'mGroupTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        MemberListAdapter.MemberListGroupHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any second unbind call hit the exception above.
        this.target = null;
        target.mGroupTitle = null;
    }
}
