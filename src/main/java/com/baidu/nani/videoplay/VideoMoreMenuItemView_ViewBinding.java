/*
 * Wires a VideoMoreMenuItemView's icon and text fields to views found by id under the given source
 * view, and clears them again on unbind.
 */
package com.baidu.nani.videoplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class VideoMoreMenuItemView_ViewBinding implements Unbinder {
    private VideoMoreMenuItemView target;

    public VideoMoreMenuItemView_ViewBinding(VideoMoreMenuItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception naming the field when the id is missing
        // or has the wrong type.
        target.mItemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mItemIcon'", ImageView.class);
        target.mItemText = Utils.findRequiredViewAsType(source, R.id.item_text, "field 'mItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        VideoMoreMenuItemView target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mItemIcon = null;
        target.mItemText = null;
    }
}
