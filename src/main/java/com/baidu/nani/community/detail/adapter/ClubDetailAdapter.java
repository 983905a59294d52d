/*
 * Feeds a RecyclerView of club videos, one row per VideoItemData, and turns taps in each row into
 * callbacks on a ClubVideoFeedListener. setVideos and appendVideos change the list and redraw
 * every row. onBindViewHolder fills a recycled holder, attaches monitoring plugins to its video
 * view once, and stores the row position as a tag. Each holder's touch handler, click handler and
 * loop listener read that tag back to find the item, so nothing in a row responds before its first
 * bind. Double taps like a video and float a heart; the adapter keeps those heart animations so
 * cancelAnimations can stop them.
 */
package com.baidu.nani.community.detail.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.nani.R;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.HeadImageView;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.event.plugin.PlayDurationTimer;
import com.baidu.nani.foundation.event.plugin.PlayerRegistrar;
import com.baidu.nani.foundation.event.plugin.PlayPositionTracker;
import com.baidu.nani.foundation.monitor.VideoMonitor;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ClubDetailAdapter extends RecyclerView.Adapter<ClubDetailAdapter.CommunityDetailViewHolder> {
    /**
     * Optional; every call site checks it for null, so events are dropped until one is set.
     */
    private ClubVideoFeedListener feedListener;
    /**
     * Must be an Activity whenever performAgree's login path runs, because that path casts it.
     */
    private Context context;
    private LayoutInflater inflater;
    private List<VideoItemData> videoItems;
    /**
     * A value above 0 shows the more button on every row; it is read only at bind time.
     */
    private int userIdentify;
    /**
     * Heart animations still running; each one removes itself in its end listener.
     */
    private List<AnimatorSet> animatorSets;

    public ClubDetailAdapter(Context context) {
        videoItems = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
        animatorSets = new ArrayList<>();
    }

    /**
     * A null list leaves the current rows; an empty list clears them. Items are copied into the
     * adapter's own list, so later changes to datas are not seen.
     */
    public void setVideos(List<VideoItemData> datas) {
        if (datas != null) {
            videoItems.clear();
            videoItems.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setVideos, empty input is ignored as well as null. The whole list is redrawn rather
     * than only the new range.
     */
    public void appendVideos(List<VideoItemData> datas) {
        if (datas != null && datas.size() > 0) {
            videoItems.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own list, not a copy; changing it without a notify call leaves the
     * RecyclerView out of step.
     */
    public List<VideoItemData> getVideoItems() {
        return videoItems;
    }

    public VideoItemData getVideoItem(int pos) {
        return ListUtils.getItem(videoItems, pos);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public CommunityDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout_ attributes on the row's root element,
        // so the row gets RecyclerView's default layout params.
        return new CommunityDetailViewHolder(
                inflater.inflate(R.layout.list_item_community_detail, null)
        );
    }

    @Override
    public void onBindViewHolder(CommunityDetailViewHolder holder, int position) {
        // The item is read before the null checks, so position must lie inside the list.
        final VideoItemData videoItemData = videoItems.get(position);
        if (holder == null || videoItemData == null) {
            return;
        }

        // INVISIBLE keeps the button's space, so rows line up whether or not it shows.
        if (userIdentify > 0) {
            holder.moreBtn.setVisibility(View.VISIBLE);
        } else {
            holder.moreBtn.setVisibility(View.INVISIBLE);
        }

        // With no author_info, the portrait, name and remark views keep whatever the previous bind
        // of this recycled holder left in them.
        if (videoItemData.author_info != null) {
            holder.portraitIv.startLoad(videoItemData.author_info.portrait, 0);
            holder.userNameTv.setText(videoItemData.author_info.name_show);
            if (StringUtils2.isEmptyText(videoItemData.author_info.remark)) {
                holder.managerTv.setVisibility(View.GONE);
            } else {
                holder.managerTv.setVisibility(View.VISIBLE);
                holder.managerTv.setText(videoItemData.author_info.remark);
            }
        }

        if (videoItemData.isTopVideo()) {
            holder.topIcon.setVisibility(View.VISIBLE);
        } else {
            holder.topIcon.setVisibility(View.GONE);
        }
        // A missing or unparseable create_time becomes 0 before formatting.
        holder.timeTv.setText(NumberUtils.formatTime(ParseUtils.parseLongOrDefault(videoItemData.create_time, 0L)));
        // Called on every bind but adds plugins only once per video view, so reusing a holder does
        // not stack them.
        setupVideoMonitor(holder.videoView);
        holder.videoView.setVideoPath(videoItemData.video_url);
        holder.videoTitleTv.setText(videoItemData.title);

        // Counts that do not parse show as 0.
        holder.agreeNum.setText(StringUtils2.formatCount(ParseUtils.parseIntOrDefault(videoItemData.agree_num, 0)));
        holder.shareNum.setText(StringUtils2.formatCount(ParseUtils.parseIntOrDefault(videoItemData.share_num, 0)));
        holder.commentNum.setText(StringUtils2.formatCount(ParseUtils.parseIntOrDefault(videoItemData.comment_num, 0)));

        // Only the string "1" counts as liked; the Lottie view jumps to its last frame (1) or
        // first frame (0) without playing.
        if ("1".equals(videoItemData.is_agreed)) {
            holder.agreeImgLottie.setProgress(1f);
        } else {
            holder.agreeImgLottie.setProgress(0f);
        }

        // The position tag is the only link from the holder's listeners back to videoItems; it is
        // set after the row is filled so it matches the item just bound.
        holder.videoView.setTag(position);
        holder.itemView.setTag(position);

        if (feedListener != null) {
            feedListener.onVideoBind(position, videoItemData);
        }
    }

    private void setupVideoMonitor(QuickVideoView videoView) {
        // A VideoMonitor found under its class name marks that the plugins were already added.
        if (videoView.getBusiness(VideoMonitor.class.getName()) != null) {
            return;
        }
        VideoMonitor videoMonitor = new VideoMonitor("club_feed", "club_feed");
        // The tracker pulls the play position from the video view when asked, and the monitor
        // takes positions from the tracker, so the tracker must exist before setPositionProvider.
        PlayPositionTracker secondsOnBusiness = new PlayPositionTracker(() -> videoView == null ? 0L : videoView.getCurrentPosition());
        videoView.addBusiness(videoMonitor);
        videoView.addBusiness(secondsOnBusiness);
        videoMonitor.setPositionProvider(secondsOnBusiness);
        videoView.addBusiness(new PlayerRegistrar());
        videoView.addBusiness(new PlayDurationTimer());
        // Recording starts at setup time, not when playback begins.
        secondsOnBusiness.startRecording();
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    /**
     * Binds every row again, which sets each row's video anew, so no row keeps playing from where it
     * was before a page refresh.
     */
    public void resetPlayState() {
        notifyDataSetChanged();
    }

    public void cancelAnimations() {
        if (animatorSets != null) {
            // Iterates over a copy because cancelling a running set fires its end listener, which
            // removes it from animatorSets; changing the list during the loop would throw.
            for (AnimatorSet animatorSet : new ArrayList<>(animatorSets)) {
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
            }
        }
    }

    /**
     * Takes effect at the next bind; rows already shown keep their button state until they are
     * rebound.
     */
    public void setUserIdentify(int value) {
        this.userIdentify = value;
    }

    public class CommunityDetailViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.portrait_iv)
        HeadImageView portraitIv;
        @BindView(R.id.user_name_tv)
        TextView userNameTv;
        @BindView(R.id.manager_tv)
        TextView managerTv;
        @BindView(R.id.time_tv)
        TextView timeTv;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.location_tv)
        TextView locationTv;
        @BindView(R.id.video_view)
        QuickVideoView videoView;
        @BindView(R.id.top_icon)
        TextView topIcon;
        @BindView(R.id.video_title_tv)
        TextView videoTitleTv;
        @BindView(R.id.agree_img)
        ImageView agreeImg;
        @BindView(R.id.agree_num)
        TextView agreeNum;
        @BindView(R.id.comment_img)
        ImageView commentImg;
        @BindView(R.id.comment_num)
        TextView commentNum;
        @BindView(R.id.share_img)
        ImageView shareImg;
        @BindView(R.id.share_num)
        TextView shareNum;
        @BindView(R.id.agree_img_lottie)
        LottieAnimationView agreeImgLottie;
        @BindView(R.id.more_btn)
        ImageView moreBtn;
        @BindView(R.id.img_play_or_pause)
        ImageView mVideoControlBtn;

        /**
         * Time of the last ACTION_UP, used to spot the second tap of a double tap.
         */
        private long lastTapTime;
        private long downTime;

        private float downX;
        private float downY;
        private VelocityTracker velocityTracker;
        private int maxFlingVelocity;
        private int minFlingVelocity;
        /**
         * tapDetected marks a double tap; tapPending marks a press that may still become a single
         * tap, and is cleared when the gesture turns out to be a vertical fling.
         */
        private boolean tapDetected;
        private boolean tapPending;
        private int rotationIndex; //当前角度index
        /**
         * The angles 330 to 30 tilt hearts from -30 to +30 degrees in 10-degree steps;
         * showLikeAnimation walks through them in order.
         */
        private int[] rotations = {330, 340, 350, 0, 10, 20, 30}; //角度的范围
        /**
         * Set from the heart drawable's size on each animation.
         */
        private int iconWidth;
        private int iconHeight;

        public CommunityDetailViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The Lottie view loads its images from the images/ asset folder.
            agreeImgLottie.setImageAssetsFolder("images/");
            // Negative margins from the dimension resources pull the Lottie view left and up and
            // the count left, so they overlap the views beside them. The casts require both views
            // to sit in a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) agreeImgLottie.getLayoutParams();
            layoutParams.leftMargin = -ResourceUtil.getDimensionOffset(R.dimen.ds66);
            layoutParams.topMargin = -ResourceUtil.getDimensionOffset(R.dimen.ds64);
            agreeImgLottie.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) agreeNum.getLayoutParams();
            layoutParams1.leftMargin = -ResourceUtil.getDimensionOffset(R.dimen.ds56);
            agreeNum.setLayoutParams(layoutParams1);
            videoView.setMaxHeight(DeviceUtil.getDimenPixelSize(R.dimen.ds902));
            // Fling limits in pixels per second, used on ACTION_UP to tell a scroll from a tap.
            maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
            videoView.setLooping(true, new IMediaPlayer.OnLoopingListener() {
                @Override
                public void onLoop() {
                    // Without a position tag, pos stays -1 and the item is fetched from
                    // ListUtils.getItem at that index.
                    if (feedListener != null) {
                        int pos = -1;
                        if (itemView.getTag() instanceof Integer) {
                            pos = (int) itemView.getTag();
                        }
                        feedListener.onVideoLoop(pos, ListUtils.getItem(videoItems, pos));
                    }
                }
            });

            // 双击点赞,单击延迟后打开视频
            videoView.setOnTouchListener((v, event) -> {
                // Before the first bind there is no position, so the event is not consumed.
                if (!(itemView.getTag() instanceof Integer)) {
                    return false;
                }
                // The tracker is created once and receives every event of every gesture on this
                // view.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                int pos = (int) itemView.getTag();
                VideoItemData videoItem = ListUtils.getItem(videoItems, pos);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        tapPending = true;
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        long time = System.currentTimeMillis();
                        // A double tap needs a press shorter than 100 ms that ends within 500 ms
                        // of the previous release. Example: first release at t=1000, second press
                        // at 1300, release at 1360; 60 < 100 and 360 < 500, so it counts.
                        if (time - downTime < 100 && time - lastTapTime < 500) {
                            tapDetected = true;
                        } else {
                            tapDetected = false;
                        }
                        // Velocity in pixels per second, capped at the maximum fling speed.
                        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                        float vY = velocityTracker.getYVelocity();
                        // A fast vertical move of more than 50 px is treated as a scroll: both tap
                        // flags are cleared, so neither a like nor a click follows.
                        if (Math.abs(vY) > minFlingVelocity && Math.abs(downY - event.getRawY()) > 50f) {
                            tapDetected = false;
                            tapPending = false;
                        }
                        // A double tap always shows a heart but likes only an item not yet liked;
                        // it never removes a like.
                        if (tapDetected) {
                            showLikeAnimation(event.getX(), event.getY());
                            if (videoItem != null && !videoItem.isAgreed()) {
                                performAgree(videoItem, true);
                                if (feedListener != null) {
                                    feedListener.onActionClick(videoItem, videoView, 4, pos);
                                }
                            }
                        }
                        // A single tap must stay within 30 px of the press on both axes. The same
                        // test is repeated 500 ms later, so a second tap, which sets tapDetected
                        // on its own release, cancels the pending click.
                        if (!tapDetected && tapPending && Math.abs(downX - event.getRawX()) < 30f && Math.abs(downY - event.getRawY()) < 30f) {
                            final float upX = event.getRawX();
                            final float upY = event.getRawY();
                            itemView.postDelayed(() -> {
                                if (!tapDetected && tapPending && Math.abs(downX - upX) < 30f && Math.abs(downY - upY) < 30f) {
                                    if (feedListener != null) {
                                        // Reports the click with the play position at the moment
                                        // the delay ends, then reports action 3.
                                        feedListener.onVideoClick(pos, videoView, videoItem, videoItems, videoView.getCurrentPosition());
                                        feedListener.onActionClick(videoItem, videoView, 3, pos);
                                    }
                                }
                            }, 500);
                        }
                        // Recorded on every release, flings included.
                        lastTapTime = System.currentTimeMillis();
                        break;
                    }
                }
                // Once the row is bound, this listener consumes every event it receives.
                return true;
            });

            // 178 out of 255 gives the remark's background about 70% opacity.
            managerTv.getBackground().setAlpha(178);
        }

        @OnClick({R.id.portrait_iv, R.id.user_name_tv, R.id.manager_tv, R.id.agree_img, R.id.agree_num, R.id.comment_img, R.id.comment_num, R.id.share_img, R.id.share_num, R.id.agree_img_lottie, R.id.more_btn, R.id.img_play_or_pause})
        public void onViewClicked(View view) {
            if (!(itemView.getTag() instanceof Integer)) {
                return;
            }
            int pos = (int) itemView.getTag();
            VideoItemData videoItem = ListUtils.getItem(videoItems, pos);
            if (videoItem == null) {
                return;
            }
            // 0 means no callback. Codes: 1 portrait or name, 2 more, 4 like, 5 comment, 6 share,
            // 7 play button while not playing, 8 while playing; manager_tv has no case and stays
            // 0.
            int act = 0;
            switch (view.getId()) {
                case R.id.portrait_iv:
                case R.id.user_name_tv:
                    act = 1;
                    break;
                case R.id.more_btn:
                    act = 2;
                    break;
                case R.id.agree_img_lottie:
                case R.id.agree_img:
                case R.id.agree_num:
                    act = 4;
                    // The like is toggled on screen first, then reported with code 4.
                    performAgree(videoItem, false);
                    break;
                case R.id.comment_img:
                case R.id.comment_num:
                    act = 5;
                    break;
                case R.id.share_img:
                case R.id.share_num:
                    act = 6;
                    break;
                case R.id.img_play_or_pause:
                    act = videoView.isPlaying() ? 8 : 7;
                    break;
                default:
                    break;
            }
            if (feedListener != null && act != 0) {
                feedListener.onActionClick(videoItem, view, act, pos);
            }
        }

        /**
         * When not logged in, a tap starts login and a double tap does nothing. When logged in, it
         * toggles the shown like state based on is_agreed, which this method reads but never
         * changes.
         */
        private void performAgree(VideoItemData videoData, final boolean fromDoubleClick) {
            if (!NaniApplication2.isLoggedIn()) {
                if (!fromDoubleClick) {
                    LoginManager.getInstance().addLoginListener((LoginListener) null);
                    LoginManager.getInstance().startPassLogin((Activity) ClubDetailAdapter.this.context);
                }
                return;
            }
            if (videoData != null) {
                // The old count is parsed back from the shown text and defaults to 0 when it does
                // not parse; for example, "12" becomes 11 on unlike or 13 on like.
                int oldAgreeNum = ParseUtils.parseIntOrDefault(agreeNum.getText().toString(), 0);
                if ("1".equals(videoData.is_agreed)) {
                    // Cancelling first keeps a like animation that is still running from moving
                    // the view off frame 0.
                    agreeImgLottie.cancelAnimation();
                    //重置点赞动画
                    agreeImgLottie.setProgress(0f);
                    agreeNum.setText(String.valueOf(oldAgreeNum - 1));
                } else {
                    agreeImgLottie.playAnimation();
                    agreeNum.setText(String.valueOf(oldAgreeNum + 1));
                }
            }
        }

        private void showLikeAnimation(float clickX, float clickY) {
            final ImageView imageView = new ImageView(context);
            Drawable drawable = ResourceUtil.getDrawableById(R.drawable.like);
            imageView.setImageDrawable(drawable);
            iconWidth = drawable.getIntrinsicWidth();
            iconHeight = drawable.getIntrinsicHeight();
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(iconWidth, iconHeight);
            // The heart's bottom centre sits on the touch point; for example, a 100x80 drawable
            // tapped at (300, 400) is placed at (250, 320). Halving uses integer division, so odd
            // widths lose half a pixel.
            imageView.setX(clickX - iconWidth / 2);
            imageView.setY(clickY - iconHeight);

            // A pivot at the bottom centre makes rotation and scaling turn about the touch point.
            imageView.setPivotX(iconWidth / 2);
            imageView.setPivotY(iconHeight);
            imageView.setRotation(rotations[rotationIndex]);
            // Wraps after the seventh angle, so consecutive hearts tilt differently.
            if (rotationIndex == rotations.length - 1) {
                rotationIndex = 0;
            } else {
                rotationIndex++;
            }
            // The heart is added only when the video view is a FrameLayout; otherwise the
            // animation still runs, on a view that is not attached.
            if (this.videoView instanceof FrameLayout) {
                this.videoView.addView(imageView, mLayoutParams);
            }

            // First step: a 120 ms shrink to 0.7, then back to 0.75. Second step: after a 450 ms
            // delay, a 500 ms fade while growing to 1.8, about 1070 ms in all.
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f, 0.75f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.7f, 0.75f);
            PropertyValuesHolder alphaDisappear = PropertyValuesHolder.ofFloat("alpha", 1f, 0f);
            PropertyValuesHolder scaleXDisappear = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.8f);
            PropertyValuesHolder scaleYDisappear = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.8f);

            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator objectAnimatorFirst = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhScaleX, pvhScaleY);
            objectAnimatorFirst.setDuration(120);

            ObjectAnimator objectAnimatorSecond = ObjectAnimator.ofPropertyValuesHolder(imageView, alphaDisappear, scaleXDisappear, scaleYDisappear);
            objectAnimatorSecond.setDuration(500);
            objectAnimatorSecond.setStartDelay(450);

            animatorSet.setTarget(imageView);
            animatorSet.playSequentially(objectAnimatorFirst, objectAnimatorSecond);
            // Runs on both a normal end and a cancel, removing the heart from the video view and
            // the set from animatorSets.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (videoView instanceof FrameLayout) {
                        videoView.removeView(imageView);
                    }
                    animatorSets.remove(animation);
                }
            });
            animatorSet.start();
            imageView.setTag(animatorSet);
            // Each set stays in this list until it ends.
            animatorSets.add(animatorSet);
        }
    }

    public void setFeedListener(ClubVideoFeedListener feedListener) {
        this.feedListener = feedListener;
    }

    /**
     * onActionClick receives the codes from onViewClicked plus 3 for a single tap and 4 for a
     * double-tap like. onVideoBind fires at the end of each bind, and onVideoLoop may receive
     * position -1.
     */
    public interface ClubVideoFeedListener {
        /**
         * datas is the adapter's own list, and playPosition is the video's position when the
         * delayed single tap fired.
         */
        void onVideoClick(int position, View view, VideoItemData videoItemData, List<VideoItemData> datas, long playPosition);

        void onVideoLoop(int position, VideoItemData videoItemData);

        void onActionClick(VideoItemData videoItemData, View view, int act, int position);

        void onVideoBind(int position, VideoItemData videoItemData);
    }
}
