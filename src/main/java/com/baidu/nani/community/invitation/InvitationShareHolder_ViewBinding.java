/*
 * Connects an InvitationShareHolder to its row view through ButterKnife. The constructor looks up
 * the icon and text views and fails if either is absent or of another type. It then routes
 * debounced taps on the row layout to onItemClick.
 */
package com.baidu.nani.community.invitation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class InvitationShareHolder_ViewBinding implements Unbinder {
    private InvitationShareHolder target;
    private View layoutView;

    public InvitationShareHolder_ViewBinding(final InvitationShareHolder target, View source) {
        this.target = target;
        target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.img_item_share, "field 'mShareImageView'", ImageView.class);
        target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_share, "field 'mShareTextView'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.layout_item_share, "method 'onItemClick'");
        this.layoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onItemClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        InvitationShareHolder target = this.target;
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mShareImageView = null;
        target.mShareTextView = null;
        // The click listener is removed so the row view no longer calls into the holder.
        this.layoutView.setOnClickListener(null);
        this.layoutView = null;
    }
}
