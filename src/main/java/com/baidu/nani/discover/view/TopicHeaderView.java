/*
 * Header for a topic page: it inflates its layout, binds the child views, and is filled by
 * bindTopic with the topic, its author and an optional list of ranked users. bindTopic must run
 * first, because it stores the topic and author that the click handlers, the follow-status update
 * and the description layout listener all read. The description shows a toggle arrow only when its
 * text overflows three lines, and a tap on that area switches between three lines and full length.
 * The follow button calls the presenter, plays its animation and hides itself when the animation
 * ends, and updateFollowStatus keeps the button and the presenter in step. Call release when the
 * header is discarded.
 */
package com.baidu.nani.discover.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.ActivityItemData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.discover.presenter.UserNamePresenter;

import java.util.List;

public class TopicHeaderView extends LinearLayout {

    @BindView(R.id.user_avatar)
    HeadImageView mUserAvatar;
    @BindView(R.id.follow_btn)
    LottieAnimationView mFollowBtn;

    @BindView(R.id.topic_title)
    TextView mTopicTitle;
    @BindView(R.id.topic_author)
    TextView mTopicAuthor;
    @BindView(R.id.topic_participate_num)
    TextView mTopicParticipateNum;


    @BindView(R.id.topic_desc_layout)
    RelativeLayout mTopicDescLayout;
    @BindView(R.id.topic_desc)
    TextView mTopicDesc;
    @BindView(R.id.topic_desc_arrow)
    ImageView mTopicDescArrow;
    @BindView(R.id.topic_user_recommend_ViewStub)
    ViewStub mTopicUserRecommendViewStub;
    /**
     * Built in the constructor. It inflates its stub on first use, when a bound topic shows
     * configured users.
     */
    private TopicUserRecommendHelper userRecommend;
    @BindView(R.id.topic_rank_ViewStub)
    ViewStub mTopicRankViewStub;
    /**
     * Null until a reward topic with ranked users is bound. A ViewStub can inflate only once, so
     * the inflated view is kept and reused.
     */
    private TopicRankView rankView;
    @BindView(R.id.club_name_tv)
    TextView clubNameTv;
    @BindView(R.id.club_name_container)
    LinearLayout clubNameContainer;
    @BindView(R.id.club_name_rank_tv)
    TextView clubNameRankTv;
    @BindView(R.id.club_container)
    LinearLayout clubContainer;

    /**
     * True when the description needs more than three lines. The layout listener sets it, and the
     * toggle tap checks it first.
     */
    private boolean descExpandable;
    /**
     * Whether the description currently shows all of its lines; each toggle tap flips it.
     */
    private boolean descExpanded;

    /**
     * Set by bindTopic and null until then, so every method that reads this field or activityItem
     * checks for null first.
     */
    private UserItemData authorItem;
    private ActivityItemData activityItem;

    /**
     * Sends follow requests and tracks the followed flag. It is created in initFollowBtn and freed
     * by release.
     */
    private UserNamePresenter followManager;

    public TopicHeaderView(Context context) {
        this(context, null);
    }

    public TopicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.topic_detail_header_layout, this);
        // ButterKnife.bind fills the annotated fields and click handlers from the inflated layout.
        // It must come after inflation and before any use of those fields, including the stub
        // handed to the helper on the next line.
        ButterKnife.bind(this);
        userRecommend = new TopicUserRecommendHelper(getContext(), mTopicUserRecommendViewStub);

        initFollowBtn();
        initDescListener();
    }

    private void initFollowBtn() {
        followManager = new UserNamePresenter();
        // When the follow animation finishes, the button is hidden and made unclickable, so a
        // finished follow cannot be started again from it.
        mFollowBtn.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                mFollowBtn.setClickable(false);
                mFollowBtn.setVisibility(INVISIBLE);
            }
        });
    }

    private void initDescListener() {
        // The line count is known only after layout, so the expand check runs on every layout
        // change rather than when the text is set.
        mTopicDesc.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (activityItem == null || StringUtils2.isEmpty(activityItem.activity_describe)) {
                    return;
                }
                // Fewer than three laid-out lines means no text is hidden.
                if (mTopicDesc.getLineCount() < 3) {
                    mTopicDescArrow.setVisibility(GONE);
                    descExpandable = false;
                } else {
                    // The description can be expanded only if it does not fit into three lines
                    String ellipsize = (String) TextUtils.ellipsize(activityItem.activity_describe, mTopicDesc.getPaint(), mTopicDesc.getWidth() * 3, TextUtils.TruncateAt.END);
                    // Ellipsizing to three view widths stands in for three lines: if the text
                    // comes back unchanged it fits; otherwise the arrow is shown. For example, a
                    // 500 px wide view gets a 1500 px budget.
                    if (activityItem.activity_describe.equals(ellipsize)) {
                        descExpandable = false;
                    } else {
                        descExpandable = true;
                    }

                    mTopicDescArrow.setVisibility(descExpandable ? VISIBLE : GONE);
                }
            }
        });
    }

    public TextView getTopicTitle() {
        return mTopicTitle;
    }

    /**
     * Does nothing if the topic or the author is null, which leaves earlier content in place.
     * Otherwise it stores both, then fills the avatar, follow state, title, author line, count,
     * description, ranked or recommended users, and club info.
     */
    public void bindTopic(ActivityItemData actInfo, UserItemData userItemData, List<UserItemData> userList) {
        if (actInfo == null || userItemData == null) {
            return;
        }
        // Stored before isRewardEnabled is called below, because that method reads this field to
        // pick the title icon.
        this.activityItem = actInfo;

        this.authorItem = userItemData;
        mUserAvatar.startLoad(userItemData.portrait, 0);
        // authorItem must already be set here, because updateFollowStatus ignores any id that does
        // not match it.
        updateFollowStatus(userItemData.user_id, userItemData.is_follow);

        int resId = isRewardEnabled() ? R.drawable.ic_hongbao : R.drawable.ic_huati;
        Drawable iconDrawable = getResources().getDrawable(resId);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon draws nothing.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        mTopicTitle.setCompoundDrawables(iconDrawable, null, null, null);
        mTopicTitle.setText(activityItem.activity_name);
        mTopicTitle.setCompoundDrawablePadding(DeviceUtil.getDimenPixelSize(R.dimen.ds14));

        // Falls back to user_name when name_show is empty. If both are empty, the author line
        // keeps whatever it showed before.
        String authorName = StringUtils2.isEmpty(userItemData.name_show) ? userItemData.user_name : userItemData.name_show;
        if (!StringUtils2.isEmpty(authorName)) {
            SpannableString spannedAuthor = new SpannableString(getResources().getString(R.string.topic_author, authorName));
            ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.cont_b));
            ForegroundColorSpan colorGray = new ForegroundColorSpan(getResources().getColor(R.color.font_a));
            // The spans assume the formatted string begins with the author name. For the name
            // "Amy", the first colour covers characters 0 to 3 and the grey covers 4 to the end,
            // so the single character after the name gets neither colour.
            spannedAuthor.setSpan(color1, 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedAuthor.setSpan(colorGray, authorName.length() + 1, spannedAuthor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTopicAuthor.setText(spannedAuthor);
        }

        // A missing or non-numeric video_num counts as 0 before it is formatted.
        mTopicParticipateNum.setText(getResources().getString(R.string.topic_participate_num, NumberUtils.formatNumber(ParseUtils.parseLongOrDefault(actInfo.video_num, 0L))));
        if (StringUtils2.isEmpty(actInfo.activity_describe)) {
            mTopicDesc.setVisibility(GONE);
            mTopicDescArrow.setVisibility(GONE);
        } else {
            mTopicDesc.setVisibility(VISIBLE);
            // The arrow is shown here; the layout listener hides it again once the text is
            // measured and found to fit.
            mTopicDescArrow.setVisibility(VISIBLE);
            mTopicDesc.setText(actInfo.activity_describe);
        }

        // The rank list replaces the user recommendations only for reward topics with the feature
        // switch on and at least one ranked user. The 2 selects the single-label style in
        // TopicRankView.
        if (actInfo.isReWard() && FeatureSwitchManager.getInstance().isRewardSwitchOn() && ListUtils.size(userList) > 0) {
            if (rankView == null) {
                rankView = (TopicRankView) mTopicRankViewStub.inflate();
            }
            rankView.bindRankData(userList, actInfo, 2);
        } else {
            userRecommend.bindUsers(actInfo);
        }

        // The club row and the rank label are only ever made visible here. The rank text gets a
        // "NO." prefix, so rank_pos "5" shows as "NO.5".
        if (!StringUtils2.isEmpty(actInfo.club_name)) {
            clubContainer.setVisibility(VISIBLE);
            clubNameTv.setText(actInfo.club_name);
        }
        if (actInfo.club_rank != null && !StringUtils2.isEmpty(actInfo.club_rank.rank_pos)) {
            clubNameRankTv.setText("NO." + actInfo.club_rank.rank_pos);
            clubNameRankTv.setVisibility(VISIBLE);
        }
    }

    private boolean isRewardEnabled() {
        return activityItem != null && activityItem.isReWard() && FeatureSwitchManager.getInstance().isRewardSwitchOn();
    }

    /**
     * False when no uid is set, so a logged-out viewer is never treated as the author.
     */
    private boolean isCurrentUser(String userId) {
        return !StringUtils2.isEmpty(NaniApplication2.getUid()) && NaniApplication2.getUid().equals(userId);
    }

    @OnClick(R.id.topic_desc_layout)
    public void onTopicDescClick() {
        // Taps do nothing unless the layout listener found the text longer than three lines. Each
        // tap swaps the line limit and the arrow icon.
        if (descExpandable) {
            if (descExpanded) {
                mTopicDesc.setMaxLines(3);
                mTopicDescArrow.setImageResource(R.drawable.icon_juhe_down);
            } else {
                mTopicDesc.setMaxLines(Integer.MAX_VALUE);
                mTopicDescArrow.setImageResource(R.drawable.icon_juhe_up);
            }
            descExpanded = !descExpanded;
        }
    }

    @OnClick({R.id.user_avatar, R.id.topic_author})
    public void onPortraitClick(View view) {
        // The avatar and the author name both open the author's user center; before bindTopic,
        // taps do nothing.
        if (authorItem == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", authorItem.user_id);
        bundle.putString("from", "8");
        UriRouter.open(getContext(), "com.baidu.nani://usercenter", bundle);
    }

    @OnClick({R.id.follow_btn})
    public void onFollowBtnClick() {
        // A logged-out user is sent to login instead of following. The view's context must be an
        // Activity, or the cast throws.
        if (!NaniApplication2.isLoggedIn()) {
            LoginManager.getInstance().setLoginListener((LoginListener) null);
            LoginManager.getInstance().login((Activity) getContext());
            return;
        }
        // A running animation means a follow is already under way, so repeat taps are ignored.
        if (mFollowBtn.isAnimating()) {
            return;
        }

        if (authorItem != null) {
            followManager.followUser(authorItem.user_name);
        }
        // The end listener added in initFollowBtn then hides the button.
        mFollowBtn.playAnimation();
    }

    public void updateFollowStatus(String userId, String status) {
        // Ignores updates for any user other than the bound author, so callers may pass any user's
        // status.
        if (StringUtils2.isEmpty(userId) || authorItem == null || !userId.equals(authorItem.user_id)) {
            return;
        }

        // Only the string "1" counts as followed. The author's own profile, or an author already
        // followed, hides the button; otherwise the button is shown, made clickable and its
        // animation reset to the first frame.
        boolean isFollow = "1".equals(status);
        if (isCurrentUser(authorItem.user_id) || isFollow) {
            mFollowBtn.setClickable(false);
            mFollowBtn.setVisibility(INVISIBLE);
        } else if (!isCurrentUser(authorItem.user_id)) {
            mFollowBtn.setClickable(true);
            mFollowBtn.setVisibility(VISIBLE);
            mFollowBtn.setProgress(0.0F);
        }

        // Keeps the presenter's followed flag in step with what the button shows.
        if (followManager != null) {
            followManager.setFollowed(isFollow);
        }
    }

    /**
     * Frees the follow presenter when the header is discarded.
     */
    public void release() {
        if (followManager != null) {
            followManager.release();
        }
    }

    @OnClick({R.id.club_name_container, R.id.club_name_rank_tv})
    public void onViewClicked(View view) {
        // The club name opens the club detail page and reports a stats event. The rank label opens
        // its web page only when a rank URL is present.
        switch (view.getId()) {
            case R.id.club_name_container:
                if (activityItem == null || StringUtils2.isEmpty(activityItem.club_id)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("club_id", activityItem.club_id);
                bundle.putString("PAGE_FROM", "3");
                UriRouter.open(getContext(), "com.baidu.nani://club_detail", bundle);
                StatsEvent event = new StatsEvent("c13232");
                StatsReporter.report(event);
                break;
            case R.id.club_name_rank_tv:
                if (activityItem != null && activityItem.club_rank != null && !StringUtils2.isEmpty(activityItem.club_rank.rank_url)) {
                    Bundle webBundle = new Bundle();
                    webBundle.putString("web_url", activityItem.club_rank.rank_url);
                    UriRouter.open(getContext(), "com.baidu.nani://webview", webBundle);
                    StatsReporter.report(new StatsEvent("c13222").addParam("obj_locate", 3));
                }
                break;
            default:
                break;
        }
    }
}
