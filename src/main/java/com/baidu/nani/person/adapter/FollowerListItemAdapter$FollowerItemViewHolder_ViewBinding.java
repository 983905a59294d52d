/*
 * Wires a FollowerItemViewHolder to its row layout. It looks up the avatar, name, status and
 * follow views by id, stores them in the holder's fields, and routes clicks on the whole row to
 * the holder's onItemClick. unbind reverses this, clearing those fields and the click listener.
 */
package com.baidu.nani.person.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class FollowerListItemAdapter$FollowerItemViewHolder_ViewBinding implements Unbinder {
    private FollowerListItemAdapter.FollowerItemViewHolder target;

    private View clickView;

    public FollowerListItemAdapter$FollowerItemViewHolder_ViewBinding(final FollowerListItemAdapter.FollowerItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is missing or the view
        // has another type.
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.follower_item_avatar, "field 'mAvatar'", HeadImageView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.follower_item_name, "field 'mName'", TextView.class);
        target.mStatus = Utils.findRequiredViewAsType(source, R.id.follower_item_status, "field 'mStatus'", TextView.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.follower_item_button, "field 'mFollow'", Button.class);
        View view;
        view = Utils.findRequiredView(source, R.id.layout_item_follower, "method 'onItemClick'");
        clickView = view;
        // The debouncing listener drops extra clicks that arrive in quick succession, so one tap
        // runs onItemClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        FollowerListItemAdapter.FollowerItemViewHolder target = this.target;
        // A second unbind is treated as an error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mName = null;
        target.mStatus = null;
        target.mFollow = null;

        // Kept in clickView so the row's listener can be removed here after the holder's fields
        // are cleared.
        clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
