/*
 * Attaches the create-club view found in a list row to ClubCreateViewHolder.createLayout, and
 * detaches it again on unbind.
 */
package com.baidu.nani.community.index.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubListAdapter$ClubCreateViewHolder_ViewBinding implements Unbinder {
    private ClubListAdapter.ClubCreateViewHolder target;

    public ClubListAdapter$ClubCreateViewHolder_ViewBinding(ClubListAdapter.ClubCreateViewHolder target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted field name in its message if the row layout lacks
        // this id.
        target.createLayout = Utils.findRequiredView(source, R.id.club_create_layout, "field 'createLayout'");
    }

    @Override
    public void unbind() {
        ClubListAdapter.ClubCreateViewHolder target = this.target;
        // A second unbind, made after target was cleared, throws here instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.createLayout = null;
    }
}
