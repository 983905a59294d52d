/*
 * Connects a TopicHeaderView to its inflated layout. The constructor looks up each child view by
 * id and casts it into the header's field; for clickable views it also installs a debounced click
 * listener that calls the matching header method. Those clickable views are kept here so that
 * unbind can remove their listeners. unbind clears every field on the header and every listener,
 * and may be called only once.
 */
package com.baidu.nani.discover.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.widget.HeadImageView;

public class TopicHeaderView_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind uses it to detect a second call.
     */
    private TopicHeaderView headerView;
    /**
     * This and the other view fields are kept only so that unbind can detach the listener set on
     * each view.
     */
    private View userAvatarView;
    private View followBtnView;
    private View topicAuthorView;
    private View descLayoutView;
    private View clubNameContainerView;
    private View clubNameRankView;

    public TopicHeaderView_ViewBinding(TopicHeaderView target, View source) {
        headerView = target;

        // findRequiredView throws if the id is missing, naming the field and method in its
        // message, so a layout that lacks one of these views fails when it is bound.
        View avatar = Utils.findRequiredView(source, R.id.user_avatar, "field 'mUserAvatar' and method 'onPortraitClick'");
        target.mUserAvatar = Utils.castView(avatar, R.id.user_avatar, "field 'mUserAvatar'", HeadImageView.class);
        userAvatarView = avatar;
        // DebouncingOnClickListener ignores clicks on any debounced view until its posted
        // re-enable runs, which stops a quick double tap from firing a handler twice.
        avatar.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPortraitClick(v);
            }
        });

        View followBtn = Utils.findRequiredView(source, R.id.follow_btn, "field 'mFollowBtn' and method 'onFollowBtnClick'");
        target.mFollowBtn = Utils.castView(followBtn, R.id.follow_btn, "field 'mFollowBtn'", LottieAnimationView.class);
        followBtnView = followBtn;
        followBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFollowBtnClick();
            }
        });


        target.mTopicTitle = Utils.findRequiredViewAsType(source, R.id.topic_title, "field 'mTopicTitle'", TextView.class);
        // The avatar and the author text share onPortraitClick, so both open the same profile.
        View author = Utils.findRequiredView(source, R.id.topic_author, "field 'mTopicAuthor' and method 'onPortraitClick'");
        target.mTopicAuthor = Utils.castView(author, R.id.topic_author, "field 'mTopicAuthor'", TextView.class);
        topicAuthorView = author;
        author.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPortraitClick(v);
            }
        });

        target.mTopicParticipateNum = Utils.findRequiredViewAsType(source, R.id.topic_participate_num, "field 'mTopicParticipateNum'", TextView.class);

        // The click target for the description toggle is the whole layout, not just the text view.
        View descLayout = Utils.findRequiredView(source, R.id.topic_desc_layout, "field 'mTopicDescLayout' and method 'onTopicDescClick'");
        target.mTopicDescLayout = Utils.castView(descLayout, R.id.topic_desc_layout, "field 'mTopicDescLayout'", RelativeLayout.class);
        descLayoutView = descLayout;
        descLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTopicDescClick();
            }
        });
        target.mTopicDesc = Utils.findRequiredViewAsType(source, R.id.topic_desc, "field 'mTopicDesc'", TextView.class);
        target.mTopicDescArrow = Utils.findRequiredViewAsType(source, R.id.topic_desc_arrow, "field 'mTopicDescArrow'", ImageView.class);
        // Both stubs are stored unexpanded; the header and its helper inflate them later.
        target.mTopicUserRecommendViewStub = Utils.findRequiredViewAsType(source, R.id.topic_user_recommend_ViewStub, "field 'mTopicUserRecommendViewStub'", ViewStub.class);
        target.mTopicRankViewStub = Utils.findRequiredViewAsType(source, R.id.topic_rank_ViewStub, "field 'mTopicRankViewStub'", ViewStub.class);
        target.clubNameTv = Utils.findRequiredViewAsType(source, R.id.club_name_tv, "field 'clubNameTv'", TextView.class);
        // The club name container and the rank label both route to onViewClicked, which tells them
        // apart by view id.
        View clubNameContainer = Utils.findRequiredView(source, R.id.club_name_container, "field 'clubNameContainer' and method 'onViewClicked'");
        target.clubNameContainer = Utils.castView(clubNameContainer, R.id.club_name_container, "field 'clubNameContainer'", LinearLayout.class);
        clubNameContainerView = clubNameContainer;
        clubNameContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        View clubNameRank = Utils.findRequiredView(source, R.id.club_name_rank_tv, "field 'clubNameRankTv' and method 'onViewClicked'");
        target.clubNameRankTv = Utils.castView(clubNameRank, R.id.club_name_rank_tv, "field 'clubNameRankTv'", TextView.class);
        clubNameRankView = clubNameRank;
        clubNameRank.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.clubContainer = Utils.findRequiredViewAsType(source, R.id.club_container, "field 'clubContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TopicHeaderView header = headerView;
        // A second unbind throws instead of passing silently.
        if (header == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        headerView = null;

        // The fields are nulled first so the header holds no views; then the listeners are removed
        // from the cached views.
        header.mUserAvatar = null;
        header.mFollowBtn = null;
        header.mTopicTitle = null;
        header.mTopicAuthor = null;
        header.mTopicParticipateNum = null;
        header.mTopicDescLayout = null;
        header.mTopicDesc = null;
        header.mTopicDescArrow = null;
        header.mTopicUserRecommendViewStub = null;
        header.mTopicRankViewStub = null;
        header.clubNameTv = null;
        header.clubNameContainer = null;
        header.clubNameRankTv = null;
        header.clubContainer = null;

        userAvatarView.setOnClickListener(null);
        userAvatarView = null;

        followBtnView.setOnClickListener(null);
        followBtnView = null;

        topicAuthorView.setOnClickListener(null);
        topicAuthorView = null;

        descLayoutView.setOnClickListener(null);
        descLayoutView = null;

        clubNameContainerView.setOnClickListener(null);
        clubNameContainerView = null;

        clubNameRankView.setOnClickListener(null);
        clubNameRankView = null;
    }

}
