/*
 * Fills the activity's view fields by id and sends clicks on four views to onViewClicked, and
 * unbind undoes both. Each required view is looked up in the source hierarchy and cast to its
 * field's type where a field receives it. Each clicked view is also kept here so unbind can remove
 * its listener. Every handler is wrapped in a DebouncingOnClickListener, which drops taps that
 * arrive too close together.
 */
package com.baidu.nani.community.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;

public class ChangeClubTypeActivity_ViewBinding implements Unbinder {
    private ChangeClubTypeActivity target;

    /**
     * These references exist only so unbind can detach the click listeners.
     */
    private View txtNaviRight0View;
    private View clubPublicBtnView;
    private View imgNaviLeftView;
    private View clubNotPublicBtnView;

    public ChangeClubTypeActivity_ViewBinding(ChangeClubTypeActivity target, View source) {
        this.target = target;

        View view;
        target.txtNaviCenter = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'txtNaviCenter'", TextView.class);
        // One lookup serves both the field and the listener. The description names both, so a
        // missing id produces a clear exception message.
        view = Utils.findRequiredView(source, R.id.txt_navi_right_0, "field 'txtNaviRight0' and method 'onViewClicked'");
        target.txtNaviRight0 = Utils.castView(view, R.id.txt_navi_right_0, "field 'txtNaviRight0'", TextView.class);
        txtNaviRight0View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.clubPublicIv = Utils.findRequiredViewAsType(source, R.id.club_public_iv, "field 'clubPublicIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.club_public_btn, "field 'clubPublicBtn' and method 'onViewClicked'");
        target.clubPublicBtn = Utils.castView(view, R.id.club_public_btn, "field 'clubPublicBtn'", RelativeLayout.class);
        clubPublicBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.clubNotPublicIv = Utils.findRequiredViewAsType(source, R.id.club_not_public_iv, "field 'clubNotPublicIv'", ImageView.class);
        // No field receives this view; only its click is bound.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onViewClicked'");
        imgNaviLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Same as the back button: the view is bound for its click only, with no field.
        view = Utils.findRequiredView(source, R.id.club_not_public_btn, "method 'onViewClicked'");
        clubNotPublicBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ChangeClubTypeActivity target = this.target;
        // A second unbind fails fast instead of running on views already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The activity's fields are nulled so it no longer holds the views after unbinding.
        target.txtNaviCenter = null;
        target.txtNaviRight0 = null;
        target.clubPublicIv = null;
        target.clubPublicBtn = null;
        target.clubNotPublicIv = null;

        // Each listener is removed so the views no longer call back into the activity.
        txtNaviRight0View.setOnClickListener(null);
        txtNaviRight0View = null;
        clubPublicBtnView.setOnClickListener(null);
        clubPublicBtnView = null;
        imgNaviLeftView.setOnClickListener(null);
        imgNaviLeftView = null;
        clubNotPublicBtnView.setOnClickListener(null);
        clubNotPublicBtnView = null;
    }
}
