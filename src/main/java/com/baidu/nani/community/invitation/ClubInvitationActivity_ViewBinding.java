/*
 * Connects the activity's annotated view fields to a layout root and wires the frame click,
 * following the ButterKnife Unbinder contract. The constructor looks up each id in source, casts
 * it to the field's declared type and assigns it to the target activity. The frame view also gets
 * a DebouncingOnClickListener that forwards to target.onClick. unbind reverses this by nulling
 * every field and removing the listener, and it can succeed only once.
 */
package com.baidu.nani.community.invitation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.corelib.widget.TbVImageView;

public class ClubInvitationActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value marks the bindings as already cleared.
     */
    private ClubInvitationActivity target;

    /**
     * Despite its name, this holds the frame view itself so unbind can remove its click listener.
     */
    private View frameClickListener;

    public ClubInvitationActivity_ViewBinding(final ClubInvitationActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from source or the view has another
        // type, and the quoted description names the field in that error.
        target.mShareLayout = Utils.findRequiredViewAsType(source, R.id.invitation_share, "field 'mShareLayout'", RecyclerView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
        target.mClubLogo = Utils.findRequiredViewAsType(source, R.id.club_icon, "field 'mClubLogo'", TbVImageView.class);
        target.mManagerIcon = Utils.findRequiredViewAsType(source, R.id.manager_icon, "field 'mManagerIcon'", HeadImageView.class);
        // findRequiredView returns a plain View without a cast, matching the View-typed layout
        // fields.
        target.mViceManagerFirstLayout = Utils.findRequiredView(source, R.id.vice_manager_icon_layout_first, "field 'mViceManagerFirstLayout'");
        target.mViceManagerSecondLayout = Utils.findRequiredView(source, R.id.vice_manager_icon_layout_second, "field 'mViceManagerSecondLayout'");
        target.mViceManagerFirst = Utils.findRequiredViewAsType(source, R.id.vice_manager_icon_first, "field 'mViceManagerFirst'", HeadImageView.class);
        target.mViceManagerSecond = Utils.findRequiredViewAsType(source, R.id.vice_manager_icon_second, "field 'mViceManagerSecond'", HeadImageView.class);
        target.mClubName = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'mClubName'", TextView.class);
        target.mClubDesc = Utils.findRequiredViewAsType(source, R.id.club_desc, "field 'mClubDesc'", TextView.class);
        target.mInvitationPerson = Utils.findRequiredViewAsType(source, R.id.club_invitation_person, "field 'mInvitationPerson'", TextView.class);
        target.mInvitationWith = Utils.findRequiredViewAsType(source, R.id.club_invitation_desc, "field 'mInvitationWith'", TextView.class);
        target.mQRCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'mQRCode'", ImageView.class);
        target.mShareCardView = Utils.findRequiredView(source, R.id.invitation_card, "field 'mShareCardView'");
        target.mQRIcon = Utils.findRequiredViewAsType(source, R.id.qr_icon, "field 'mQRIcon'", TbVImageView.class);
        target.mManagerName = Utils.findRequiredViewAsType(source, R.id.club_manager_name, "field 'mManagerName'", TextView.class);
        target.mViceManagerName = Utils.findRequiredViewAsType(source, R.id.club_vice_manager_name, "field 'mViceManagerName'", TextView.class);
        target.mSecondViceManagerName = Utils.findRequiredViewAsType(source, R.id.club_vice_manager_name_second, "field 'mSecondViceManagerName'", TextView.class);
        target.mSlogan = Utils.findRequiredViewAsType(source, R.id.slogan, "field 'mSlogan'", TextView.class);
        View view;
        // The description names both the field and the method because this one view is bound and
        // also gets a click handler.
        view = Utils.findRequiredView(source, R.id.frame, "field 'mFrame' and method 'onClick'");
        target.mFrame = view;
        frameClickListener = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
        // frame reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied and cleared before the fields are nulled, so a second unbind call
        // hits the null check.
        ClubInvitationActivity target = this.target;
        // A repeated unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mShareLayout = null;
        target.mRootView = null;
        target.mClubLogo = null;
        target.mManagerIcon = null;
        target.mViceManagerFirstLayout = null;
        target.mViceManagerSecondLayout = null;
        target.mViceManagerFirst = null;
        target.mViceManagerSecond = null;
        target.mClubName = null;
        target.mClubDesc = null;
        target.mInvitationPerson = null;
        target.mInvitationWith = null;
        target.mQRCode = null;
        target.mShareCardView = null;
        target.mQRIcon = null;
        target.mManagerName = null;
        target.mViceManagerName = null;
        target.mSecondViceManagerName = null;
        target.mSlogan = null;
        target.mFrame = null;

        // Removing the listener drops the anonymous class's reference to the activity, so the
        // frame view no longer holds onto it.
        frameClickListener.setOnClickListener(null);
        frameClickListener = null;
    }
}
