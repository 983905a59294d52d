/*
 * Wires the views of one community-detail row into its holder. The constructor looks up each view
 * by id in the inflated row and assigns it to the holder's field. For the twelve clickable views
 * it also installs a debounced listener that forwards to the holder's onViewClicked. The View
 * fields keep those clickable views only so that unbind can detach their listeners later. unbind
 * may be called once; a second call throws because the target has already been cleared.
 */
package com.baidu.nani.community.detail.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.foundation.QuickVideoView;

public class ClubDetailAdapter$CommunityDetailViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which checks it to detect a repeated call.
     */
    private ClubDetailAdapter.CommunityDetailViewHolder target;
    /**
     * Each view field holds a clickable view only so unbind can remove its listener; views bound
     * without a click handler get no field here.
     */
    private View viewPortraitIv;
    private View viewUserNameTv;
    private View viewManagerTv;
    private View viewAgreeImg;
    private View viewAgreeNum;
    private View viewCommentImg;
    private View viewCommentNum;
    private View viewShareImg;
    private View viewShareNum;
    private View viewAgreeImgLottie;
    private View viewMoreBtn;
    private View viewVideoControlBtn;

    /**
     * A missing id makes findRequiredView throw, and a view of the wrong class makes castView
     * throw, each naming the field from the strings passed in. A layout change that drops or
     * retypes one of these ids therefore fails when the holder is created, not at first use.
     */
    public ClubDetailAdapter$CommunityDetailViewHolder_ViewBinding(final ClubDetailAdapter.CommunityDetailViewHolder target, View source) {
        this.target = target;
        View view;
        view = Utils.findRequiredView(source, R.id.portrait_iv, "field 'portraitIv' and method 'onViewClicked'");
        target.portraitIv = Utils.castView(view, R.id.portrait_iv, "field 'portraitIv'", HeadImageView.class);
        viewPortraitIv = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick; every
        // clickable view here forwards to the same onViewClicked, which tells them apart by view
        // id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name_tv, "field 'userNameTv' and method 'onViewClicked'");
        target.userNameTv = Utils.castView(view, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
        viewUserNameTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // manager_tv gets a listener like the others, but onViewClicked has no case for its id, so
        // its clicks lead to no callback.
        view = Utils.findRequiredView(source, R.id.manager_tv, "field 'managerTv' and method 'onViewClicked'");
        target.managerTv = Utils.castView(view, R.id.manager_tv, "field 'managerTv'", TextView.class);
        viewManagerTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // These six views are looked up without a click handler, so they need no stored View field
        // and nothing to detach on unbind.
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'timeTv'", TextView.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
        target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", QuickVideoView.class);
        target.topIcon = Utils.findRequiredViewAsType(source, R.id.top_icon, "field 'topIcon'", TextView.class);
        target.videoTitleTv = Utils.findRequiredViewAsType(source, R.id.video_title_tv, "field 'videoTitleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.agree_img, "field 'agreeImg' and method 'onViewClicked'");
        target.agreeImg = Utils.castView(view, R.id.agree_img, "field 'agreeImg'", ImageView.class);
        viewAgreeImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.agree_num, "field 'agreeNum' and method 'onViewClicked'");
        target.agreeNum = Utils.castView(view, R.id.agree_num, "field 'agreeNum'", TextView.class);
        viewAgreeNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_img, "field 'commentImg' and method 'onViewClicked'");
        target.commentImg = Utils.castView(view, R.id.comment_img, "field 'commentImg'", ImageView.class);
        viewCommentImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_num, "field 'commentNum' and method 'onViewClicked'");
        target.commentNum = Utils.castView(view, R.id.comment_num, "field 'commentNum'", TextView.class);
        viewCommentNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_img, "field 'shareImg' and method 'onViewClicked'");
        target.shareImg = Utils.castView(view, R.id.share_img, "field 'shareImg'", ImageView.class);
        viewShareImg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_num, "field 'shareNum' and method 'onViewClicked'");
        target.shareNum = Utils.castView(view, R.id.share_num, "field 'shareNum'", TextView.class);
        viewShareNum = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The Lottie view is clickable in its own right, separate from agree_img, and both route
        // to the same like handling in onViewClicked.
        view = Utils.findRequiredView(source, R.id.agree_img_lottie, "field 'agreeImgLottie' and method 'onViewClicked'");
        target.agreeImgLottie = Utils.castView(view, R.id.agree_img_lottie, "field 'agreeImgLottie'", LottieAnimationView.class);
        viewAgreeImgLottie = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onViewClicked'");
        target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageView.class);
        viewMoreBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The id img_play_or_pause is bound to the field mVideoControlBtn; the names differ, so
        // search by id when changing the layout.
        view = Utils.findRequiredView(source, R.id.img_play_or_pause, "field 'mVideoControlBtn' and method 'onViewClicked'");
        target.mVideoControlBtn = Utils.castView(view, R.id.img_play_or_pause, "field 'mVideoControlBtn'", ImageView.class);
        viewVideoControlBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the rest of the method can
        // still reach the holder.
        ClubDetailAdapter.CommunityDetailViewHolder target = this.target;
        // Clearing target first makes any later unbind stop at this check instead of touching
        // fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder fields drops its view references; any holder code that runs after
        // unbind would see null in these fields.
        target.portraitIv = null;
        target.userNameTv = null;
        target.managerTv = null;
        target.timeTv = null;
        target.line = null;
        target.locationTv = null;
        target.videoView = null;
        target.topIcon = null;
        target.videoTitleTv = null;
        target.agreeImg = null;
        target.agreeNum = null;
        target.commentImg = null;
        target.commentNum = null;
        target.shareImg = null;
        target.shareNum = null;
        target.agreeImgLottie = null;
        target.moreBtn = null;
        target.mVideoControlBtn = null;

        // Listeners are removed as well as the fields nulled, because the anonymous listeners
        // capture the holder and would otherwise keep forwarding clicks to it after unbind.
        viewPortraitIv.setOnClickListener(null);
        viewPortraitIv = null;
        viewUserNameTv.setOnClickListener(null);
        viewUserNameTv = null;
        viewManagerTv.setOnClickListener(null);
        viewManagerTv = null;
        viewAgreeImg.setOnClickListener(null);
        viewAgreeImg = null;
        viewAgreeNum.setOnClickListener(null);
        viewAgreeNum = null;
        viewCommentImg.setOnClickListener(null);
        viewCommentImg = null;
        viewCommentNum.setOnClickListener(null);
        viewCommentNum = null;
        viewShareImg.setOnClickListener(null);
        viewShareImg = null;
        viewShareNum.setOnClickListener(null);
        viewShareNum = null;
        viewAgreeImgLottie.setOnClickListener(null);
        viewAgreeImgLottie = null;
        viewMoreBtn.setOnClickListener(null);
        viewMoreBtn = null;
        viewVideoControlBtn.setOnClickListener(null);
        viewVideoControlBtn = null;
    }
}
