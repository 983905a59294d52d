/*
 * Connects ShareViewHolder's annotated fields and its click handler to views in the item layout,
 * and undoes that on unbind. The constructor fills the three view fields and puts a debouncing
 * click listener on the item layout that calls onItemClick. unbind clears those fields and the
 * listener, and it can run only once per binding.
 */
package com.baidu.nani.share.vh;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ShareViewHolder_ViewBinding implements Unbinder {
    private ShareViewHolder target;

    private View itemShareLayout;

    public ShareViewHolder_ViewBinding(ShareViewHolder target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has a different type, so a layout
        // without these views fails at bind time rather than later.
        target.mShareImageView = Utils.findRequiredViewAsType(source, R.id.img_item_share, "field 'mShareImageView'", ImageView.class);
        target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.txt_item_share, "field 'mShareTextView'", TextView.class);
        target.mImgRedPacket = Utils.findRequiredViewAsType(source, R.id.img_red_packet, "field 'mImgRedPacket'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_item_share, "method 'onItemClick'");
        itemShareLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ShareViewHolder target = this.target;
        // target is nulled below, so a second unbind call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mShareImageView = null;
        target.mShareTextView = null;
        target.mImgRedPacket = null;

        itemShareLayout.setOnClickListener(null);
        itemShareLayout = null;
    }
}
