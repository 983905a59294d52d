/*
 * Connects GridInfoLayout's four view fields to views under a source view and clears them again on
 * unbind. Each lookup throws if the id is missing or the view has another type. A second unbind
 * throws IllegalStateException because target is already null.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class GridInfoLayout_ViewBinding implements Unbinder {
    private GridInfoLayout target;

    public GridInfoLayout_ViewBinding(GridInfoLayout target, View source) {
        this.target = target;

        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameTv'", TextView.class);
        target.mInfoTv = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfoTv'", TextView.class);
        target.mLogoIv = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogoIv'", HeadImageView.class);
        target.mClubIcon = Utils.findRequiredViewAsType(source, R.id.club_icon, "field 'mClubIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields be nulled after this.target has been cleared.
        GridInfoLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameTv = null;
        target.mInfoTv = null;
        target.mLogoIv = null;
        target.mClubIcon = null;
    }
}
