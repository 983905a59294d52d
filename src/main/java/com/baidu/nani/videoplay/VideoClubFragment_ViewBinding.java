/*
 * Connects VideoClubFragment's @BindView fields and @OnClick handler to views found under a source
 * view, and undoes that in unbind. The constructor looks up each id with ButterKnife's Utils,
 * which throws when a view is missing or has another type. For back_btn, goto_club_btn and
 * container it also keeps the view and sets a DebouncingOnClickListener that forwards to
 * onViewClicked. unbind nulls every bound field and clears those three listeners, and a second
 * call throws IllegalStateException.
 */
package com.baidu.nani.videoplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.TbVImageView;

public class VideoClubFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind. A null value marks the bindings as already released and makes a second
     * unbind fail.
     */
    private VideoClubFragment target;

    /**
     * The three clickable views are kept here so unbind can clear their listeners after the
     * target's fields have been nulled.
     */
    private View viewBackBtn;

    private View viewGotoClubBtn;

    private View viewContainer;

    public VideoClubFragment_ViewBinding(final VideoClubFragment target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the handler, so an error for a missing
        // view says which binding needed it.
        view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
        target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
        viewBackBtn = view;
        // DebouncingOnClickListener ignores a click that comes too soon after another, so a quick
        // double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without a click handler are only looked up and cast, and no reference is kept in
        // this class.
        target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
        target.clubLogo = Utils.findRequiredViewAsType(source, R.id.club_logo, "field 'clubLogo'", TbVImageView.class);
        target.clubLogoLottie = Utils.findRequiredViewAsType(source, R.id.club_logo_lottie, "field 'clubLogoLottie'", ImageView.class);
        target.clubLogoContainer = Utils.findRequiredViewAsType(source, R.id.club_logo_container, "field 'clubLogoContainer'", RelativeLayout.class);
        target.clubName = Utils.findRequiredViewAsType(source, R.id.club_name, "field 'clubName'", TextView.class);
        target.clubMemberTv = Utils.findRequiredViewAsType(source, R.id.club_member_tv, "field 'clubMemberTv'", TextView.class);
        target.clubVideoTv = Utils.findRequiredViewAsType(source, R.id.club_video_tv, "field 'clubVideoTv'", TextView.class);
        target.clubInfoContainer = Utils.findRequiredViewAsType(source, R.id.club_info_container, "field 'clubInfoContainer'", LinearLayout.class);
        target.clubIntroTv = Utils.findRequiredViewAsType(source, R.id.club_intro_tv, "field 'clubIntroTv'", TextView.class);
        target.gotoClubTip = Utils.findRequiredViewAsType(source, R.id.goto_club_tip, "field 'gotoClubTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.goto_club_btn, "field 'gotoClubBtn' and method 'onViewClicked'");
        target.gotoClubBtn = Utils.castView(view, R.id.goto_club_btn, "field 'gotoClubBtn'", TextView.class);
        viewGotoClubBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.gotoMaintabTip = Utils.findRequiredViewAsType(source, R.id.goto_maintab_tip, "field 'gotoMaintabTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.container, "field 'mContainer' and method 'onViewClicked'");
        target.mContainer = Utils.castView(view, R.id.container, "field 'mContainer'", RelativeLayout.class);
        viewContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mBgContainer = Utils.findRequiredViewAsType(source, R.id.bg_container, "field 'mBgContainer'", ImageView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local before this.target is cleared, so its fields can still
        // be nulled through the local.
        VideoClubFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backBtn = null;
        target.topContainer = null;
        target.clubLogo = null;
        target.clubLogoLottie = null;
        target.clubLogoContainer = null;
        target.clubName = null;
        target.clubMemberTv = null;
        target.clubVideoTv = null;
        target.clubInfoContainer = null;
        target.clubIntroTv = null;
        target.gotoClubTip = null;
        target.gotoClubBtn = null;
        target.gotoMaintabTip = null;
        target.mContainer = null;
        target.mBgContainer = null;

        // Listeners are removed through the saved views, because target.backBtn and the other
        // fields are already null at this point.
        viewBackBtn.setOnClickListener(null);
        viewBackBtn = null;
        viewGotoClubBtn.setOnClickListener(null);
        viewGotoClubBtn = null;
        viewContainer.setOnClickListener(null);
        viewContainer = null;
    }
}
