/*
 * Binds one grid card to an inline looping video player with a danmaku overlay, a praise counter
 * and a play/pause button, and turns touches on the video into taps, double-taps or flings. The
 * constructor binds the views and attaches a PlayerListener, which keeps the danmaku overlay in
 * step with player start, pause, stop, completion, release and render-surface creation. bind
 * stores the card and its position, and later touches, loops, clicks and stats read them, so bind
 * must run before the user can interact. Subclasses fill the card, pick the current video, call
 * setupPlayerBusiness, and override the praise and playback hooks.
 */
package com.baidu.nani.grid.vh;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.login.constants.LoginConstants;
import com.baidu.nani.corelib.login.manager.LoginListener;
import com.baidu.nani.corelib.login.manager.LoginManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.DeviceUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.ViewUtils;
import com.baidu.nani.domain.data.VideoItemData;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.business.BaseBusiness;
import com.baidu.nani.foundation.business.PlayerEventListener;
import com.baidu.nani.foundation.business.impl.MediaStateChangeBusiness;
import com.baidu.nani.foundation.business.impl.MonitorStatsBusiness;
import com.baidu.nani.foundation.business.impl.VideoRenderPlugin;
import com.baidu.nani.foundation.render.holder.RenderHolder;
import com.baidu.nani.videoplay.helper.VideoItemHelper;
import com.baidu.nani.videoplay.view.TouchHelper;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Handles touches on the video itself and hears each pass of the looping player; the subclass
 * decides how the card's videos are laid out.
 */
public abstract class BaseGridCardViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener,
        IMediaPlayer.OnLoopingListener {
    @BindView(R.id.quick_video)
    QuickVideoView quickVideo;
    @BindView(R.id.danmaku_view)
    DanmakuView mDanmakuView;
    @BindView(R.id.video_praise_num_tv)
    TextView videoPraiseNumTv;
    @BindView(R.id.img_play_or_pause)
    ImageView imgPlayOrPause;
    protected com.baidu.nani.grid.listener.GridCardListener listener;
    protected VideoItemData currentVideo;
    protected com.baidu.nani.corelib.danmaku.DanmakuHelper danmakuHelper;
    protected PlayerListener playerListener;
    /**
     * Plays the praise animation at the point of a double-tap; it is set up once in the
     * constructor with a fixed 150-unit size.
     */
    private TouchHelper praiseAnimHelper;
    protected CardList cardList;
    protected int cardPosition;
    /**
     * Every praise animation that has started is kept here; nothing in this class removes them.
     */
    private List<AnimatorSet> animatorSets;
    /**
     * Exists only between the first touch event of a gesture and its ACTION_UP, where it is
     * recycled and set back to null.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the release point to tell a
     * tap from a drag.
     */
    private float downX;
    private float downY;

    public BaseGridCardViewHolder(View itemView, com.baidu.nani.grid.listener.GridCardListener gridCardListener) {
        super(itemView);
        // The views must be bound before anything below touches quickVideo or mDanmakuView, or
        // those fields are still null.
        ButterKnife.bind(this, itemView);
        this.listener = gridCardListener;

        // Passing this as the loop listener routes every restart of the looping video to onLoop.
        quickVideo.setLooping(true, this);
        praiseAnimHelper = new TouchHelper();
        praiseAnimHelper.init((int) ResourceUtil.getDimension(R.dimen.ds150), (int) ResourceUtil.getDimension(R.dimen.ds150), null);
        quickVideo.setOnTouchListener(this);
        quickVideo.setFastStart(false);
        animatorSets = new ArrayList<>();
        danmakuHelper = new com.baidu.nani.corelib.danmaku.DanmakuHelper(mDanmakuView, quickVideo);
        playerListener = new PlayerListener();
        quickVideo.addBusiness(playerListener);
        // The cover view shows the main-tab background colour until a subclass loads the real
        // cover for its video.
        BaseBusiness videoRenderPlugin = quickVideo.getBusiness(VideoRenderPlugin.class.getName());
        if (videoRenderPlugin instanceof VideoRenderPlugin) {
            ViewUtils.loadImage(((VideoRenderPlugin) videoRenderPlugin).getCoverView(), Integer.valueOf(R.color.bg_main_tab));
        }
    }

    /**
     * Tap state shared by successive gestures: isClick marks a double-tap, lastTapTime is when the
     * last finger lifted, tapPending is cleared by a fling, and downTime is when the current press
     * began.
     */
    private boolean isClick;
    private long lastTapTime;
    private boolean tapPending;
    private long downTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Obtained on the first touch of a gesture and recycled when that gesture is released.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        //绑定单个video的时候，直接默认bind 0即可
        final VideoItemData videoItemData = ListUtils.getItem(cardList.list, 0);
        switch (event.getAction()) {
            // A new press clears any earlier fling veto by setting tapPending, and records where
            // and when it started.
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
                minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
                downY = event.getRawY();
                downTime = System.currentTimeMillis();
                tapPending = true;
                break;
            case MotionEvent.ACTION_UP:
                long currentTouchTime = System.currentTimeMillis();
                // A press counts as the second tap of a double-tap when it lasted under 100 ms and
                // ended within 500 ms of the previous release. For example, a release at t=0
                // followed by a press from 200 to 260 ms gives 60 < 100 and 260 < 500, so isClick
                // is true.
                if (currentTouchTime - downTime < 100 && currentTouchTime - lastTapTime < 500) {
                    isClick = true;
                } else {
                    isClick = false;
                }

                VelocityTracker tracker = velocityTracker;
                // Velocity is in pixels per second (1000 ms) and capped at the system's maximum
                // fling speed; the tracker is recycled right after the reading.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float yVelocity = tracker.getYVelocity();
                tracker.recycle();
                velocityTracker = null;
                // A release moving vertically faster than the minimum fling speed, after more than
                // 50 px of vertical travel, is a scroll: it is neither a double-tap nor a single
                // tap.
                if (Math.abs(yVelocity) > minFlingVelocity && Math.abs(downY - event.getRawY()) > 50) {
                    isClick = false;
                    tapPending = false;
                }

                // A double-tap always plays the heart animation, even when the video is already
                // praised.
                if (isClick) {
                    if (praiseAnimHelper != null) {
                        AnimatorSet animatorSet = praiseAnimHelper.playPraiseAnim(itemView.getContext(),
                                                                     quickVideo, event.getX(), event.getY());
                        //播放双击练手赞动画
                        if (animatorSet != null) {
                            animatorSets.add(animatorSet);
                        }
                    }
                    // A praise is sent only for a video that is not already agreed, so repeated
                    // double-taps do not toggle it back.
                    if (videoItemData != null && !videoItemData.isAgreed()) {
                        //处理播放点击
                        handlePlayClick(videoItemData, true);
                        //统计
                        sendClubStat(4);
                    }
                }
                // A release within 30 px of the press on both axes may be a single tap, but
                // opening the video waits 500 ms so that a second tap can turn the gesture into a
                // double-tap.
                if (!isClick && tapPending && Math.abs(downX - event.getRawX()) < 30 && Math.abs(downY - event.getRawY()) < 30) {
                    final float upX = event.getRawX();
                    final float upY = event.getRawY();
                    itemView.postDelayed(() -> {
                        // isClick and tapPending are read again when the delay ends, so a
                        // double-tap or a fling in those 500 ms cancels the open. downX and downY
                        // are fields, so a newer press also moves the reference point.
                        if (!isClick && tapPending && Math.abs(downX - upX) < 30 &&
                                Math.abs(downY - upY) < 30) {
                            if (listener != null) {
                                String from = "grid_person_video";
                                // The open source defaults to the person grid and switches to the
                                // club grid only when the recommend info has card type "1".
                                if (cardList != null && cardList.recommendInfo != null &&
                                        "1".equals(cardList.recommendInfo.cardType)) {
                                    from = "grid_club_video";
                                }
                                listener.onVideoClick(cardList, 0, v, from, cardPosition);
                                sendClubStat(2);
                            }
                        }
                    }, 500);

                }
                // Every release is recorded, so the next release can be checked against the 500 ms
                // double-tap window.
                lastTapTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        // The event is always consumed, so the video view never gets its own click handling.
        return true;
    }

    @Override
    public void onLoop() {
        // A loop is reported only after bind has supplied a card; currentVideo is passed as it is
        // and may be null.
        if (listener != null && cardList != null) {
            listener.onVideoLoop(currentVideo, cardList.recommendInfo, cardPosition);
        }
    }

    /**
     * Sends a praise for videoData after checking login and network; isDoubleClick controls
     * whether a logged-out user is sent to login.
     */
    protected void handlePlayClick(VideoItemData videoData, boolean isDoubleClick) {
        if (!NaniApplication2.isLoggedIn()) {
            // A logged-out double-tap does nothing; only a non-double-tap call opens the login
            // screen, with no login callback.
            if (!isDoubleClick) {
                LoginManager.getInstance().setLoginListener((LoginListener) null);
                LoginManager.getInstance().startLogin((Activity) itemView.getContext(), LoginConstants.LOGIN_FROM_PRAISE);
            }
        } else {
            if (!NetworkUtil.isNetConnected()) {
                ToastUtil.showToast(R.string.video_play_error_tip);
            } else {
                if (listener != null) {
                    listener.onPraise(videoData);
                }
                // The praised state and count are read after onPraise returns, so the display
                // hooks and text show whatever state videoData holds at that point.
                if (videoData != null) {
                    if (VideoItemHelper.isAgreed(videoData)) {
                        onPraisedShown();
                    } else {
                        onNotPraisedShown();
                    }
                    videoPraiseNumTv.setText(NumberUtils.formatNumber(VideoItemHelper.getAgreeNum(videoData)));
                }
            }
        }
    }

    public void bind(CardList cardList, int cardPosition) {
        // A null card is ignored and the holder keeps its previous card and position.
        if (cardList != null) {
            this.cardList = cardList;
            this.cardPosition = cardPosition;
        }
    }

    @OnClick
    public void doPauseOrStart() {
        if (listener != null) {
            // Pauses when the player is running; otherwise starting is allowed only with a network
            // connection, else a toast explains the play error.
            if (quickVideo.isPlaying()) {
                listener.pauseVideo(cardPosition);
            } else {
                if (NetworkUtil.isNetConnected()) {
                    listener.startVideo();
                } else {
                    ToastUtil.showToast(R.string.video_play_error_tip);
                }
            }
        }
        // The stat (code 3) is sent even when no listener is set.
        sendClubStat(3);
    }

    /**
     * Subclass hooks called from handlePlayClick and by outside callers; they do nothing here.
     */
    protected void onPraisedShown() {
    }

    protected void onNotPraisedShown() {
    }

    public void onVideoPrepared() {
    }

    public void updatePraiseCounts() {
    }

    public void onPlayPaused() {

    }

    public void onPlayResumed() {

    }

    protected void setupPlayerBusiness(String tid) {
        // Tracks seconds played by reading the player position, and returns 0 once quickVideo has
        // been cleared by unbinding.
        com.baidu.nani.videoplay.business.SecondsOnBusiness playStats = new com.baidu.nani.videoplay.business.SecondsOnBusiness(() -> {
            if (quickVideo == null) {
                return 0L;
            }
            return quickVideo.getCurrentPosition();
        });
        // The same seconds tracker is given to the player directly and to the monitor below, both
        // tagged with the thread id.
        playStats.setTid(tid);
        quickVideo.addBusiness(playStats);

        com.baidu.nani.foundation.business.monitor.MonitorBusiness monitor = new com.baidu.nani.foundation.business.monitor.MonitorBusiness("play_grid", "play_grid");
        monitor.addBusiness(playStats);
        monitor.setTid(tid);
        monitor.addBusiness(new MonitorStatsBusiness());
        quickVideo.addBusiness(monitor);

        quickVideo.addBusiness(new com.baidu.nani.foundation.business.impl.PlayStateBusiness());


        MediaStateChangeBusiness stateChangeBusiness = new MediaStateChangeBusiness(null);
        quickVideo.addBusiness(stateChangeBusiness);
    }




    /**
     * Skipped once the views have been unbound and quickVideo is null.
     */
    public void resumePlayback() {
        if (quickVideo != null) {
            quickVideo.resume(true);
        }
    }

    /**
     * Reports one impression for the video at postId; objPraram2 carries the video's slot within
     * the card ("0" to "2" in the club card). cardList must already be bound.
     */
    protected void sendVideoStat(String postId, String objPraram2) {
        StatsEvent statsEvent = new StatsEvent("c13279");
        statsEvent.addParam("uid", NaniApplication2.getUid());
        statsEvent.addParam("tid", postId);
        statsEvent.addParam("obj_locate", cardPosition);
        statsEvent.addParam("obj_source", "1");
        statsEvent.addParam("obj_id", cardList.getClubId());
        statsEvent.addParam("obj_type", cardList.isClubCard() ? "1" : "0");
        statsEvent.addParam("obj_param2", objPraram2);
        StatsReporter.report(statsEvent);
    }

    /**
     * Reports a card interaction code (1 to 6 are used by this holder and its club subclass),
     * typed by whether the card is a club card. It reads cardList, so bind must have run first.
     */
    protected void sendClubStat(int objId) {
        StatsEvent statsEvent = new StatsEvent("c13282");
        statsEvent.addParam("obj_id", objId);
        statsEvent.addParam("obj_type", cardList.isClubCard() ? 1 : 2);
        StatsReporter.report(statsEvent);
    }

    /**
     * Mirrors player state onto the danmaku overlay. Each callback first moves itself to the main
     * thread, because the overlay is a view.
     */
    public class PlayerListener extends PlayerEventListener {

        /**
         * Set by a pause so that the next start resumes the overlay rather than restarting it.
         */
        boolean wasPaused = false;
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void onPlayerStart(int state) {
            // Called off the main thread, the method posts itself to the main looper with the same
            // argument and returns; the real work happens on the main-thread call.
            if (!DeviceUtil.isMainThread()) {
                handler.post(() -> onPlayerStart(state));
                return;
            }

            if (danmakuHelper != null) {
                // After a pause the overlay continues from where it was; otherwise it starts
                // fresh. Either way the next start is treated as fresh.
                if (wasPaused) {
                    danmakuHelper.resume();
                } else {
                    danmakuHelper.start();
                }
                wasPaused = false;
            }
            if (danmakuHelper != null) {
                danmakuHelper.getStatInfo().setPlayStatus("1");
            }
        }

        @Override
        public void onPlayerPause() {
            if (!DeviceUtil.isMainThread()) {
                handler.post(() -> onPlayerPause());
                return;
            }
            wasPaused = true;
            if (danmakuHelper != null) {
                danmakuHelper.pause();
            }
        }

        @Override
        public void onPlayerStop() {
            if (!DeviceUtil.isMainThread()) {
                handler.post(() -> onPlayerStop());
                return;
            }
            if (danmakuHelper != null) {
                danmakuHelper.stop();
            }
        }

        @Override
        public void onPlayerCompletion(IMediaPlayer iMediaPlayer) {
            if (!DeviceUtil.isMainThread()) {

                handler.post(() -> onPlayerCompletion(iMediaPlayer));

                return;
            }

            // A completion with no player object leaves the overlay running.
            if (iMediaPlayer != null && BaseGridCardViewHolder.this.danmakuHelper != null) {
                BaseGridCardViewHolder.this.danmakuHelper.stop();
            }
        }

        @Override
        public void onPlayerRelease() {
            if (!DeviceUtil.isMainThread()) {
                handler.post(() -> onPlayerRelease());
                return;
            }

            if (BaseGridCardViewHolder.this.danmakuHelper != null) {
                BaseGridCardViewHolder.this.danmakuHelper.release();
            }
        }

        @Override
        public void onRenderHolderCreated(RenderHolder holder) {
            if (!DeviceUtil.isMainThread()) {
                handler.post(() -> onRenderHolderCreated(holder));
                return;
            }
            // A helper without a danmaku view is replaced with a new one built on the bound views
            // before the current video's danmakus are loaded.
            if (BaseGridCardViewHolder.this.danmakuHelper != null && BaseGridCardViewHolder.this.danmakuHelper.getDanmakuView() == null) {
                BaseGridCardViewHolder.this.danmakuHelper = new com.baidu.nani.corelib.danmaku.DanmakuHelper(mDanmakuView, quickVideo);
            }

            // Danmakus are loaded only once a subclass has set currentVideo.
            if (BaseGridCardViewHolder.this.danmakuHelper != null && BaseGridCardViewHolder.this.currentVideo != null) {
                BaseGridCardViewHolder.this.danmakuHelper.setDanmakus(BaseGridCardViewHolder.this.currentVideo.danmakus);
            }
        }
    }
}
