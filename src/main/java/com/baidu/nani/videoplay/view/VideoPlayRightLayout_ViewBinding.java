/*
 * Connects VideoPlayRightLayout's annotated fields and click methods to views found by id under a
 * source view, and undoes that in unbind. The constructor looks up each required view, casts it to
 * the field's type and stores it on the target. For each of the six clickable views it also
 * attaches a debouncing listener that calls the matching target method. It keeps those six views
 * in its own fields so unbind can detach their listeners after nulling the target's fields.
 */
package com.baidu.nani.videoplay.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class VideoPlayRightLayout_ViewBinding implements Unbinder {
    /**
     * Serves as the bound-or-cleared marker: non-null from construction until the first unbind.
     */
    private VideoPlayRightLayout target;
    /**
     * These six views are kept only so unbind can remove their click listeners.
     */
    private View portraitView;
    private View attentionView;
    private View commentView;
    private View agreeView;
    private View joinView;
    private View shareView;

    /**
     * The source here is the layout inflated into the target by its constructor.
     */
    public VideoPlayRightLayout_ViewBinding(final VideoPlayRightLayout target, View source) {
        this.target = target;
        // findRequiredView throws if the id is absent under source. The description string names
        // the field and method for that error message.
        View view = Utils.findRequiredView(source, R.id.author_portrait, "field 'mPortraitImageView' and method 'onPortraitClick'");
        // castView throws if the found view is not a HeadImageView.
        target.mPortraitImageView = Utils.castView(view, R.id.author_portrait, "field 'mPortraitImageView'", HeadImageView.class);
        portraitView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one's
        // reset, so rapid taps reach the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPortraitClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.love_btn, "field 'mAttentionAnimationView' and method 'onAttentionClick'");
        target.mAttentionAnimationView = Utils.castView(view, R.id.love_btn, "field 'mAttentionAnimationView'", LottieAnimationView.class);
        attentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAttentionClick();
            }
        });
        // Views with no click handler use a single lookup-plus-cast call and need no stored
        // reference.
        target.mCommentTextView = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'mCommentTextView'", TextView.class);
        target.mLikeTextView = Utils.findRequiredViewAsType(source, R.id.agree_num, "field 'mLikeTextView'", TextView.class);
        target.mShareTextView = Utils.findRequiredViewAsType(source, R.id.share_num, "field 'mShareTextView'", TextView.class);
        target.mLikeImageView = Utils.findRequiredViewAsType(source, R.id.agree_img, "field 'mLikeImageView'", LottieAnimationView.class);
        target.mCancelLikeView = Utils.findRequiredViewAsType(source, R.id.cancel_agree_img, "field 'mCancelLikeView'", ImageView.class);
        target.mAttentionTipViewStub = Utils.findRequiredViewAsType(source, R.id.stub_attention_tip, "field 'mAttentionTipViewStub'", ViewStub.class);
        // mAgreeLayout is a plain View, so no cast is needed.
        view = Utils.findRequiredView(source, R.id.agree_container, "field 'mAgreeLayout' and method 'onLikeContainerClick'");
        target.mAgreeLayout = view;
        agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLikeContainerClick();
            }
        });
        target.mShareImgView = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'mShareImgView'", LottieAnimationView.class);
        target.mVoteLayout = Utils.findRequiredView(source, R.id.vote_layout, "field 'mVoteLayout'");
        target.mVoteRankingTv = Utils.findRequiredViewAsType(source, R.id.vote_ranking, "field 'mVoteRankingTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.join_layout, "field 'mJoinLayout' and method 'onJoinClick'");
        target.mJoinLayout = Utils.castView(view, R.id.join_layout, "field 'mJoinLayout'", LinearLayout.class);
        joinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJoinClick(p0);
            }
        });
        target.mJoinImg = Utils.findRequiredViewAsType(source, R.id.join_img, "field 'mJoinImg'", ImageView.class);
        target.mJoinText = Utils.findRequiredViewAsType(source, R.id.join_num, "field 'mJoinText'", TextView.class);
        target.mAuthorLayout = Utils.findRequiredViewAsType(source, R.id.author_info_container, "field 'mAuthorLayout'", FrameLayout.class);
        // The comment container has a handler but no target field, so this stored reference is its
        // only handle.
        view = Utils.findRequiredView(source, R.id.comment_container, "method 'onCommentClick'");
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommentClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.share_container, "method 'onShareClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds the target already null and throws.
        VideoPlayRightLayout target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a repeated call is detected even if later steps fail.
        this.target = null;
        // After this the target's views are null. This is why VideoPlayRightLayout null-checks
        // some views in callbacks that can run later.
        target.mPortraitImageView = null;
        target.mAttentionAnimationView = null;
        target.mCommentTextView = null;
        target.mLikeTextView = null;
        target.mShareTextView = null;
        target.mLikeImageView = null;
        target.mCancelLikeView = null;
        target.mAttentionTipViewStub = null;
        target.mAgreeLayout = null;
        target.mShareImgView = null;
        target.mVoteLayout = null;
        target.mVoteRankingTv = null;
        target.mJoinLayout = null;
        target.mJoinImg = null;
        target.mJoinText = null;
        target.mAuthorLayout = null;
        // Detaching the listeners stops these views from keeping the target reachable through the
        // anonymous listeners.
        portraitView.setOnClickListener(null);
        portraitView = null;
        attentionView.setOnClickListener(null);
        attentionView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
        joinView.setOnClickListener(null);
        joinView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
