/*
 * Renders a grid card for the first video of a card list: its author with a follow button, the
 * player with its cover, the title, and the praise, comment and share counts. bind lets the base
 * holder bind first. Then, only when a first item exists, it sends a view stat and binds the
 * author, the video and the title in that order, and title binding also fills the three counts.
 * Click handlers pass follow, author, comment, share and praise actions to the shared listener,
 * and each sends a club stat with its own code. Following marks the author followed in memory and
 * animates the button away, and onVideoPrepared restores the button's look whenever it should show
 * again.
 */
package com.baidu.nani.grid.vh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ViewUtils;
import com.baidu.nani.corelib.widget.TbVImageView;
import com.baidu.nani.domain.data.VideoItemData;
import com.baidu.nani.foundation.video.plugin.VideoRenderPlugin;
import com.baidu.nani.foundation.video.VideoRenderNode;
import com.baidu.nani.foundation.render.ScaleType;
import com.baidu.nani.grid.listener.GridCardListener;
import com.baidu.nani.videoplay.helper.VideoItemHelper;
import com.baidu.nani.videoplay.view.GridInfoLayout;

public class GridPersonCardViewHolder extends BaseGridCardViewHolder {
    @BindView(R.id.person_layout)
    GridInfoLayout personLayout;
    @BindView(R.id.follow_tv)
    TextView followTv;
    @BindView(R.id.video_title_tv)
    TextView videoTitleTv;
    @BindView(R.id.praise_lottie)
    LottieAnimationView agreeImgLottie;
    @BindView(R.id.comment_num)
    TextView commentNum;
    @BindView(R.id.share_num)
    TextView shareNum;
    /**
     * Height cap for the player: the screen width minus the ds64 dimension, times 4/3. Multiplying
     * before the integer divide keeps precision. With a 1080 px screen and a 64 px dimen, (1080 -
     * 64) * 4 / 3 = 4064 / 3 = 1354 px. It is computed once per holder.
     */
    private final int itemMaxHeight = (ActivityHelper.getScreenWidth() - ResourceUtil.getDimens(R.dimen.ds64)) * 4 / 3;

    public GridPersonCardViewHolder(View itemView, GridCardListener listener) {
        super(itemView, listener);
        // Lottie loads the bitmaps that the praise animation references from this assets folder.
        // agreeImgLottie must already be bound here, or this call throws.
        agreeImgLottie.setImageAssetsFolder("images/");
    }

    @Override
    public void bind(CardList cardList, int cardPosition) {
        super.bind(cardList, cardPosition);

        // Nothing below runs when cardList or its list is null or empty, since getVideoItem then
        // returns null.
        if (getVideoItem() != null) {
            sendVideoStat(VideoItemHelper.getVideoStatType(getVideoItem()), "-1");
            bindAuthor(getVideoItem());
            bindVideo(getVideoItem());
            bindTitle(getVideoItem());

            if (mDanmakuHelper != null) {
                mDanmakuHelper.getConfig().setType("2");
            }
        }
    }

    @Override
    public void onVideoPrepared() {
        // The follow button shows only when the author is someone else who is not yet followed.
        // bindAuthor also calls this on each bind, so a reused holder checks the follow state
        // again for its new item.
        if (!VideoItemHelper.isAuthorSelf(getVideoItem()) && !VideoItemHelper.isAuthorFollowed(getVideoItem())) {
            showFollowButton();
        } else {
            followTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePraiseCounts() {
        videoPraiseNumTv.setText(NumberUtils.formatNumber(VideoItemHelper.getPraiseNum(getVideoItem())));
        // Progress 1 jumps to the animation's last frame and 0 to its first, without playing it.
        // The animated change happens in onPraisedShown.
        if (VideoItemHelper.isPraised(getVideoItem())) {
            agreeImgLottie.setProgress(1);
        } else {
            agreeImgLottie.setProgress(0);
        }
    }

    @Override
    public void onPlayPaused() {
        // Only writes the formatted comment count, and bindTitle calls it to fill the count
        // whenever a card is bound.
        commentNum.setText(NumberUtils.formatNumber(VideoItemHelper.getCommentNum(getVideoItem())));
    }

    @Override
    public void onPlayResumed() {
        // Only writes the formatted share count, and bindTitle calls it to fill the count whenever
        // a card is bound.
        shareNum.setText(NumberUtils.formatNumber(VideoItemHelper.getShareNum(getVideoItem())));
    }

    private void bindAuthor(VideoItemData videoItemData) {
        // Skipped entirely when author info is null, including the follow button update.
        if (videoItemData.author_info != null) {
            personLayout.bindUser(videoItemData.author_info);

            onVideoPrepared();
        }
    }

    private void bindVideo(VideoItemData videoItemData) {
        imgPlayOrPause.setVisibility(View.GONE);
        quickVideo.reset();
        //不需要预读
        quickVideo.setFastStart(false);
        quickVideo.setVideoSize(VideoItemHelper.getVideoWidth(videoItemData), VideoItemHelper.getVideoHeight(videoItemData));
        quickVideo.setMaxHeight(itemMaxHeight);
        quickVideo.setScaleType(ScaleType.MAX_HEIGHT);

        VideoRenderNode renderNode = quickVideo.findNode(VideoRenderPlugin.class.getName());
        // findNode looks up the render plugin by class name. The instanceof check also rejects a
        // null result, so the cover loads only when that plugin is attached.
        if (renderNode instanceof VideoRenderPlugin) {
            TbVImageView imgCover = ((VideoRenderPlugin) renderNode).getCoverView();
            ViewUtils.loadImage(imgCover, VideoItemHelper.getCoverUrl(videoItemData, true));
        }
        // These tags attach the position, URL, item data and recommend info to the player view, so
        // code that only holds the view can tell which card it plays.
        quickVideo.setTag(R.id.grid_video_global_position, cardPosition);
        quickVideo.setTag(R.id.grid_video_url, videoItemData.video_url);
        quickVideo.setTag(R.id.grid_video_item_data, videoItemData);
        quickVideo.setTag(R.id.grid_card_recommend_info, cardList.recommendInfo);

        // currentVideo is set before setupPlayerBusiness, which receives only the thread id.
        currentVideo = videoItemData;

        setupPlayerBusiness(videoItemData.thread_id);
    }

    private void bindTitle(VideoItemData videoItemData) {
        videoTitleTv.setText(videoItemData.title);
        // The text is set before the visibility check, so a hidden title still holds the latest
        // value. The title hides when the item asks for it or when it is empty.
        if (videoItemData.needHideTitle() || TextUtils.isEmpty(videoItemData.title)) {
            videoTitleTv.setVisibility(View.GONE);
        } else {
            videoTitleTv.setVisibility(View.VISIBLE);
        }

        // These three calls fill the comment, share and praise counts on every bind, whatever the
        // playback events.
        onPlayPaused();

        onPlayResumed();

        updatePraiseCounts();

    }

    @OnClick(R.id.follow_tv)
    public void follow() {
        if (mListener != null && getVideoItem() != null) {
            // A logged-out user gets the login prompt, with no stat and no follow request.
            if (!NaniApplication2.isLoggedIn()) {
                mListener.onLoginRequired();
                return;
            }

            sendClubStat(7);
            mListener.onFollowClick(getVideoItem());
            // The author record is marked followed in memory right after the listener call,
            // without waiting on any result from it.
            if (getVideoItem().author_info != null) {
                getVideoItem().author_info.is_follow = "1";
            }
            // The button first switches to the followed text and background, and only later fades
            // out.
            showFollowedState();
            hideFollowButtonAnimated();
        }
    }

    private void showFollowButton(){
        // Scale and alpha are reset because hideFollowButtonAnimated leaves the view at alpha 0
        // and scale 0.6. Without this, a reused holder would show an invisible, shrunken button.
        followTv.setScaleX(1);
        followTv.setScaleY(1);
        followTv.setAlpha(1f);
        followTv.setText(ResourceUtil.getString(R.string.follow));
        followTv.setBackgroundResource(R.drawable.bg_corner_btn_50_30_selector);
        followTv.setVisibility(View.VISIBLE);
    }

    private void showFollowedState(){
        followTv.setText(ResourceUtil.getString(R.string.followed));
        followTv.setBackgroundResource(R.drawable.bg_followed);
    }

    private void hideFollowButtonAnimated(){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(followTv, "alpha", new float[]{1f, 0f}),
                ObjectAnimator.ofFloat(followTv, "scaleX", new float[]{1f, 0.6f}),
                ObjectAnimator.ofFloat(followTv, "scaleY", new float[]{1f, 0.6f}));
        // Timeline: a 1000 ms delay, then 300 ms in which alpha goes from 1 to 0 and both scales
        // from 1 to 0.6. The view turns GONE about 1.3 s after the click.
        animatorSet.setStartDelay(1000);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // unbind can set followTv to null before the delayed animation ends.
                if (followTv != null) {
                    followTv.setVisibility(View.GONE);
                }
            }
        });
        animatorSet.setDuration(300).start();
    }

    @OnClick(R.id.person_layout)
    public void onUserClick() {
        // A non-empty user id is required, so the listener never receives a blank id.
        if (mListener != null && getVideoItem() != null && getVideoItem().author_info != null &&
                !TextUtils.isEmpty(getVideoItem().author_info.user_id)) {
            mListener.onUserClick(getVideoItem().author_info.user_id);

            sendClubStat(1);
        }
    }

    /**
     * Both the count text and the comment icon call this, passing the card position along.
     */
    @OnClick({R.id.comment_num, R.id.comment_img})
    public void doComment() {
        if (mListener != null && getVideoItem() != null) {
            mListener.onCommentClick(getVideoItem(), cardPosition);

            sendClubStat(9);
        }
    }

    /**
     * Both the count text and the share icon call this, passing the card position along.
     */
    @OnClick({R.id.share_num, R.id.share_img})
    public void doShare() {
        if (mListener != null && getVideoItem() != null) {
            mListener.onShareClick(getVideoItem(), cardPosition);

            sendClubStat(10);
        }
    }

    /**
     * Both the animation view and the praise count text call this. The stat is sent first, then
     * handlePlayClick from the base holder takes the action.
     */
    @OnClick({R.id.praise_lottie, R.id.video_praise_num_tv})
    public void onAgreeClick() {
        sendClubStat(8);
        handlePlayClick(getVideoItem(), false);
    }

    @Override
    protected void onPraisedShown() {
        agreeImgLottie.playAnimation();
    }

    @Override
    protected void onNotPraisedShown() {
        // Cancelling alone would freeze the current frame, so resetting progress to 0 shows the
        // first, unpraised frame.
        agreeImgLottie.cancelAnimation();
        agreeImgLottie.setProgress(0);
    }

    private VideoItemData getVideoItem() {
        // Only the first list element is ever used. It is read again on each call, so handlers
        // always see the item that cardList holds at that moment.
        return (cardList != null && !ListUtils.isListEmpty(cardList.list)) ? cardList.list.get(0) : null;
    }
}
