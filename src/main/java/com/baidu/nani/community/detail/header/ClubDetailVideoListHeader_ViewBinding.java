/*
 * Connects a ClubDetailVideoListHeader to its layout by finding three required views by id and
 * storing them in the header's fields. None of them gets a click listener, so unbind only nulls
 * those fields, and it throws if called twice.
 */
package com.baidu.nani.community.detail.header;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ClubDetailVideoListHeader_ViewBinding implements Unbinder {
    private ClubDetailVideoListHeader target;

    public ClubDetailVideoListHeader_ViewBinding(ClubDetailVideoListHeader target, View source) {
        this.target = target;
        target.mClubAwardTV = Utils.findRequiredViewAsType(source, R.id.club_award_tv, "field 'mClubAwardTV'", TextView.class);
        // The divider is kept as a plain View, so no type cast is checked for it.
        target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
        target.mNotVideo = Utils.findRequiredViewAsType(source, R.id.not_video, "field 'mNotVideo'", TextView.class);
    }

    @Override
    public void unbind() {
        ClubDetailVideoListHeader target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mClubAwardTV = null;
        target.bottomLine = null;
        target.mNotVideo = null;
    }
}
