/*
 * Connects MySociatyActivity's view fields and click handlers to the inflated layout, and undoes
 * that on unbind. The constructor looks up each required view by id in source and casts it into
 * the activity's field. For clickable views it installs a DebouncingOnClickListener that forwards
 * to the matching activity method, and it keeps each of those views in a private field so unbind
 * can reach it again. unbind must run once after construction: it nulls the activity fields and
 * clears every listener it set, and a second call throws.
 */
package com.baidu.nani.sociaty;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class MySociatyActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null here is how unbind detects a repeated
     * call.
     */
    private MySociatyActivity target;

    /**
     * Each view* field holds a view that was given a click listener, so unbind can reach it again
     * to remove that listener; views bound only to fields are not kept here.
     */
    private View viewNaviLeft;
    private View viewTime;
    private View viewPersonLevel;
    private View viewCancelSociaty;
    private View viewGoodVideo;
    private View viewVideoNum;
    private View viewPersonMoney;

    public MySociatyActivity_ViewBinding(final MySociatyActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.txt_navi_center, "field 'mTvTitle'", TextView.class);
        // The description string goes into the exception message if the id is missing from source.
        // tv_time is both a field and a click target, so it is found once with findRequiredView
        // and then cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.tv_time, "field 'mSelectTimer' and method 'onClickTimer'");
        target.mSelectTimer = Utils.castView(view, R.id.tv_time, "field 'mSelectTimer'", TextView.class);
        viewTime = view;
        // DebouncingOnClickListener ignores clicks that arrive before the reset posted by the
        // previous click, so a quick double tap reaches onClickTimer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickTimer(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_sociaty, "field 'mTvCancelSociaty' and method 'onClickCancelSociaty'");
        target.mTvCancelSociaty = Utils.castView(view, R.id.tv_cancel_sociaty, "field 'mTvCancelSociaty'", TextView.class);
        viewCancelSociaty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancelSociaty(p0);
            }
        });
        target.mTvSociatyname = Utils.findRequiredViewAsType(source, R.id.tv_sociaty_name, "field 'mTvSociatyname'", TextView.class);
        target.mImgCrdHead = Utils.findRequiredViewAsType(source, R.id.img_crd_head, "field 'mImgCrdHead'", HeadImageView.class);
        target.mTvCrdName = Utils.findRequiredViewAsType(source, R.id.tv_crd_name, "field 'mTvCrdName'", TextView.class);
        target.mTvVideoNum = Utils.findRequiredViewAsType(source, R.id.txt_video_num, "field 'mTvVideoNum'", TextView.class);
        target.mTvGoodNum = Utils.findRequiredViewAsType(source, R.id.txt_good_video_num, "field 'mTvGoodNum'", TextView.class);
        target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.txt_person_level, "field 'mTvLevel'", TextView.class);
        target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.txt_person_money, "field 'mTvMoney'", TextView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootView'", RelativeLayout.class);
        target.mLayoutBlew = Utils.findRequiredViewAsType(source, R.id.layout_blew, "field 'mLayoutBlew'", RelativeLayout.class);
        // img_navi_left has no field on the activity; it is looked up only to attach the onBack
        // listener.
        view = Utils.findRequiredView(source, R.id.img_navi_left, "method 'onBack'");
        viewNaviLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
        // good_video_root and video_num_root both forward to onGoodVideo; the tapped view is
        // passed through as the argument, and that is the only thing that differs between the two.
        view = Utils.findRequiredView(source, R.id.good_video_root, "method 'onGoodVideo'");
        viewGoodVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoodVideo(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.video_num_root, "method 'onGoodVideo'");
        viewVideoNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGoodVideo(p0);
            }
        });
        // Both containers share onViewClicked, in the same way as the two onGoodVideo rows above.
        view = Utils.findRequiredView(source, R.id.person_level_container, "method 'onViewClicked'");
        viewPersonLevel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.person_money_container, "method 'onViewClicked'");
        viewPersonMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is cleared first, so any second unbind
        // throws here before it touches any view.
        MySociatyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mSelectTimer = null;
        target.mTvCancelSociaty = null;
        target.mTvSociatyname = null;
        target.mImgCrdHead = null;
        target.mTvCrdName = null;
        target.mTvVideoNum = null;
        target.mTvGoodNum = null;
        target.mTvLevel = null;
        target.mTvMoney = null;
        target.mRootView = null;
        target.mLayoutBlew = null;

        // Removing the anonymous listeners, which capture the activity, stops the views from
        // holding it; the view fields are then nulled.
        viewTime.setOnClickListener(null);
        viewTime = null;
        viewCancelSociaty.setOnClickListener(null);
        viewCancelSociaty = null;
        viewNaviLeft.setOnClickListener(null);
        viewNaviLeft = null;
        viewGoodVideo.setOnClickListener(null);
        viewGoodVideo = null;
        viewVideoNum.setOnClickListener(null);
        viewVideoNum = null;
        viewPersonLevel.setOnClickListener(null);
        viewPersonLevel = null;
        viewPersonMoney.setOnClickListener(null);
        viewPersonMoney = null;
    }
}
