/*
 * Fills the menu row's icon and text fields from the inflated view tree and clears them again on
 * unbind.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoMoreMenuItemView_ViewBinding implements Unbinder {
    private VideoMoreMenuItemView mTarget;

    public VideoMoreMenuItemView_ViewBinding(VideoMoreMenuItemView target, View source) {
        mTarget = target;

        // Each lookup throws when the id is missing or the view is not of the requested class.
        target.mItemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mItemIcon'", ImageView.class);
        target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoMoreMenuItemView target = mTarget;
        // Calling unbind() twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        mTarget = null;

        // Once both fields are null, setItem returns early without storing the data.
        target.mItemIcon = null;
        target.mItemText = null;
    }
}
