/*
 * Shows a paged, lazily loaded feed of recommendation cards in which visible videos play inline,
 * and sends taps on to full-screen playback, comments, user pages and club pages. initPresenters
 * creates the presenters, helpers and adapter, and initViews later wires the list, the scroll
 * listener and the operate panel and attaches each presenter to its view, so initViews depends on
 * initPresenters having run. Lifecycle and visibility callbacks pause and resume the inline
 * player, the play presenter and the reward timer together. isCommentOpened and isPaused record
 * why playback stopped. Event-bus receivers patch the adapter's card data through CardListUpdater
 * when a video is deleted, praised, shared, commented on or made private elsewhere.
 */
package com.baidu.nani.grid;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.contract.CardListContract;
import com.baidu.nani.aggregation.contract.WatchRewardContract;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.aggregation.data.RecommendInfo;
import com.baidu.nani.aggregation.presenter.RecommendCardPresenter;
import com.baidu.nani.aggregation.presenter.WatchRewardPresenter;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.dialog.InteractDialogHelper;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.login.config.LoginFrom;
import com.baidu.nani.corelib.login.manager.LoginCallback;
import com.baidu.nani.corelib.login.manager.LoginManager;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.AppUsageTracker;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadListener;
import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.domain.data.InteractDialogData;
import com.baidu.nani.domain.data.VideoItemData;
import com.baidu.nani.domain.result.BaseEntityWrapper;
import com.baidu.nani.foundation.QuickVideoView;
import com.baidu.nani.foundation.player.SharedVideoViewHolder;
import com.baidu.nani.grid.adapter.GridRecommendAdapter;
import com.baidu.nani.grid.controller.CardListUpdater;
import com.baidu.nani.grid.controller.InteractController;
import com.baidu.nani.grid.controller.PlayStatsHelper;
import com.baidu.nani.grid.controller.QuickVideoController;
import com.baidu.nani.grid.listener.GridCardListener;
import com.baidu.nani.home.HomeTabHelper;
import com.baidu.nani.home.cache.GridCardCache;
import com.baidu.nani.home.listener.HomeTabListener;
import com.baidu.nani.videoplay.contract.VideoInteractContract;
import com.baidu.nani.videoplay.contract.VideoPlayContract;
import com.baidu.nani.videoplay.presenter.VideoItemHelper;
import com.baidu.nani.videoplay.presenter.VideoPlayPresenter;
import com.baidu.nani.videoplay.view.SimpleVideoPlayView;
import com.baidu.nani.videoplay.view.VideoOperateView;

import java.util.List;

/**
 * Serves as the view for the card-list and interaction contracts, as the page-load listener of its
 * own list, as the callback of the inline video controller and as the action listener of the
 * operate panel, so most of its methods are entry points called by those collaborators.
 */
public class GridRecommendFragment extends BaseFragment implements CardListContract.IView, PageLoadListener,
        GridCardListener, QuickVideoController.Callback, HomeTabListener, VideoInteractContract.IView,
        VideoOperateView.OnActionListener {
    @BindView(R.id.recycle_view)
    PageRecycleListView mRecycleView;
    @BindView(R.id.view_status_bar)
    View mStatusBar;
    private RecommendCardPresenter recommendPresenter;
    private GridRecommendAdapter gridAdapter;
    private QuickVideoController quickVideoController;
    private InteractController interactController;
    /**
     * Set just before the comment page is opened from this feed and cleared in onResume. While it
     * is true, onPause skips pausing, so inline playback and the reward timer keep running under
     * the comment page, and comment-status events are forwarded with this flag.
     */
    private boolean isCommentOpened;
    /**
     * True only after an onPause that actually paused playback, and cleared in onResume. The
     * action-2 receiver will not resume inline play while it is set.
     */
    private boolean isPaused;
    private WatchRewardContract.IPresenter watchRewardTimer;
    private VideoPlayContract.IPresenter videoPlayController;
    private CardListUpdater cardListUpdater;
    private PlayStatsHelper playStatsHelper;
    private VideoOperateView videoPlayView;

    /**
     * Runs the reward ticks on the main handler. startRewardTimer removes any pending tick before
     * posting a new one a second later, so repeated starts leave at most one tick queued, and
     * stopRewardTimer removes it.
     */
    private WatchRewardContract.IView rewardListener = new WatchRewardContract.IView() {
        @Override
        public void stopRewardTimer() {
            MainHandler.getInstance().removeCallbacks(rewardRunnable);
        }

        @Override
        public void startRewardTimer() {
            MainHandler.getInstance().removeCallbacks(rewardRunnable);
            MainHandler.getInstance().postDelayed(rewardRunnable, 1000);
        }

        @Override
        public void onRewardReceived(String score) {
            // An empty or null score shows no toast.
            if (!TextUtils.isEmpty(score)) {
                ToastUtil.show(ResourceUtil.getString(R.string.watch_video_reward, score));
            }
        }
    };

    private Runnable rewardRunnable = () -> {
        if (watchRewardTimer != null) {
            watchRewardTimer.onTimerTick();
        }
    };

    public static GridRecommendFragment newInstance() {
        return new GridRecommendFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_grid_recommend;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected void initPresenters() {
        super.initPresenters();
        recommendPresenter = new RecommendCardPresenter();
        interactController = new InteractController();
        watchRewardTimer = new WatchRewardPresenter();
        videoPlayController = new VideoPlayPresenter();
        cardListUpdater = new CardListUpdater();
        playStatsHelper = new PlayStatsHelper();
        gridAdapter = new GridRecommendAdapter(this);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // 设置statusBar的高度
        ViewGroup.LayoutParams layoutParams = mStatusBar.getLayoutParams();
        layoutParams.height = ActivityHelper.getStatusBarHeight();
        mStatusBar.setLayoutParams(layoutParams);

        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecycleView.setAdapter(gridAdapter);
        mRecycleView.setPreload(4);
        // Routes the list's pull-to-refresh and load-more requests to onRefresh and onLoadMore,
        // which forward them to the recommend presenter.
        mRecycleView.addLoadListener(this);
        //  设置 mRecycleView的空页面显示
        mRecycleView.setEmptyText(R.string.refresh_empty);
        // The controller locates the player view and the play/pause view inside each list item by
        // these two ids.
        quickVideoController = new QuickVideoController(mRecycleView.getRecyclerView(),
                R.id.quick_video, R.id.img_play_or_pause);
        quickVideoController.setCallback(this);

        // lastDy keeps the delta of the most recent onScrolled call. When scrolling settles to
        // idle, the controller gets the direction of the final movement, for example a positive
        // value after content moved up. When a drag begins, it gets the delta that preceded that
        // drag.
        mRecycleView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    quickVideoController.autoPlay(lastDy);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    quickVideoController.onScrollStart(lastDy);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
            }
        });

        // The panel is first bound with no video. onVideoClick rebinds it to the tapped item
        // before showing it.
        videoPlayView = new VideoOperateView(getActivity());
        videoPlayView.setAutoDismiss(true);
        videoPlayView.bind(null, this);

        quickVideoController.setOperateView(videoPlayView);

        // All presenters are attached here, after the views exist. The play presenter gets a
        // SimpleVideoPlayView rather than this fragment.
        recommendPresenter.attachView(this);
        interactController.attachView(this);
        watchRewardTimer.attachView(rewardListener);
        videoPlayController.attachView(new SimpleVideoPlayView());
        cardListUpdater.setRecyclerView(mRecycleView.getRecyclerView());
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            if (quickVideoController != null) {
                quickVideoController.resume();
            }
            if (videoPlayController != null) {
                videoPlayController.resume();
            }
        } else {
            if (quickVideoController != null) {
                quickVideoController.pause();
            }
            if (videoPlayController != null) {
                videoPlayController.pause();
            }
        }

        if (watchRewardTimer != null) {
            watchRewardTimer.setUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        isCommentOpened = false;
        if (quickVideoController != null && userVisible) {
            quickVideoController.resume();
        }
        watchRewardTimer.resume();
        videoPlayController.resume();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (!isCommentOpened) {
            isPaused = true;
            if (quickVideoController != null) {
                quickVideoController.pause();
            }
            watchRewardTimer.pause();
            videoPlayController.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (gridAdapter != null) {
            gridAdapter.release();
        }
        if (quickVideoController != null) {
            quickVideoController.destroy();
        }
        if (recommendPresenter != null) {
            recommendPresenter.destroy();
        }
        if (interactController != null) {
            interactController.destroy();
        }
        if (watchRewardTimer != null) {
            watchRewardTimer.destroy();
        }
        if (videoPlayController != null) {
            videoPlayController.destroy();
        }
        if (cardListUpdater != null) {
            cardListUpdater.destroy();
        }
        if (playStatsHelper != null) {
            playStatsHelper.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        recommendPresenter.refresh();
    }

    @Override
    public void onLoadMore() {
        recommendPresenter.loadMore();
    }

    @Override
    public void onNetRefresh() {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.no_net);
        } else {
            mRecycleView.getRecyclerView().scrollToPosition(0);
            mRecycleView.startRefresh();
        }
    }

    @Override
    public void onRefreshStateChanged(int size, boolean isFirstPage) {
        mRecycleView.setLoadResult(size == 0, size > 0, isFirstPage);
    }

    @Override
    public void onDataLoaded(List<CardList> list, int maxLocate, boolean isRefresh) {
        gridAdapter.setData(list, isRefresh);
        MainHandler.getInstance().postDelayed(() -> {
            if (isRefresh && ListUtils.size(list) > 0) {
                quickVideoController.resetPlayState();
                quickVideoController.autoPlay(0);
            }
        }, 200);
    }

    @Override
    public void onLoadMoreError() {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.no_net);
        } else if (gridAdapter != null && !ListUtils.isListEmpty(gridAdapter.getData())) {
            ToastUtil.show(R.string.video_play_error_tip);
        }
    }

    @Override
    public void onLoadMoreEmpty() {
        ToastUtil.show(R.string.load_more_empty);
    }

    @Override
    public void onDataSizeChanged(int size, boolean isFirstPage) {

    }

    @Override
    public void reloadFirstPage() {
        recommendPresenter.refresh();
    }

    @Override
    public void onStartPlay() {

    }

    @Override
    public int getPlayPosition() {
        return 0;
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onPlayReady() {

    }

    @Override
    public void onShareClick() {
        if (interactController != null && interactController.getVideo() != null) {
            interactController.share();
            VideoItemHelper.addShareNum(interactController.getVideo());
            Envelope envelope = Envelope.obtain(172);
            envelope.writeObject("thread_id",
                    VideoItemHelper.getThreadId(interactController.getVideo()));
            envelope.writeObject("share_num",
                    VideoItemHelper.getShareNum(interactController.getVideo()));
            TbEvent.post(envelope);
        }
    }

    @Override
    public void onLikeClick() {
        if (interactController != null) {
            interactController.like();
        }
    }

    @Override
    public void onUnlikeClick() {
        if (interactController != null) {
            interactController.unlike();
        }
    }

    @Override
    public void onShareItemClick() {
        if (interactController != null) {
            interactController.shareItem();
        }
    }

    @Override
    public void onAccusationSelected(int type) {
        if (interactController != null) {
            interactController.accuse(type);
        }
    }

    @Override
    public void onPlayerStart() {
        if (quickVideoController != null) {
            quickVideoController.startPlay();
        }
    }

    @Override
    public void onPlayerPause() {
        if (quickVideoController != null) {
            quickVideoController.pausePlay();
        }
    }

    @Override
    public void onCommentClick() {
        if (interactController != null) {
            interactController.comment();
        }
    }

    @Override
    public void onFollowClick() {

    }

    @Override
    public void onAvatarClick() {
    }

    @Override
    public void onPlayError(String errCode, String errMsg) {
        ToastUtil.show(R.string.video_play_error_tip);
    }

    @Override
    public void onSetPublicSuccess() {
        ToastUtil.show(R.string.set_public_success);
    }

    @Override
    public void onSetPrivateSuccess() {
        ToastUtil.show(R.string.set_private_success);
    }

    @Override
    public void onAccusationSuccess() {
        ToastUtil.show(R.string.accusation_success);
    }

    @Override
    public void onDraftDeleteSuccess() {
        ToastUtil.show(R.string.draft_delete_success);
    }

    @Override
    public void onShareResult(BaseEntityWrapper shareResult) {
        ToastUtil.show(R.string.share_success);
        if (shareResult != null && shareResult.getInteractData() != null) {
            InteractDialogData interactData = shareResult.getInteractData();
            interactData.type = 4;
            InteractDialogHelper.getInstance().setData(interactData).show(getActivity());
        }
        if (shareResult != null && shareResult.getScore() > 0) {
            if (HomeTabHelper.isHomeVisible()) {
                TbEvent.post(Envelope.obtain(132));
            }
            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
        }
    }

    @Override
    public void onActionResult(BaseEntityWrapper actionResult) {
        if (actionResult != null && actionResult.getInteractData() != null) {
            InteractDialogData interactData = actionResult.getInteractData();
            interactData.type = 3;
            InteractDialogHelper.getInstance().setData(interactData).show(getActivity());
        }
        if (actionResult != null && actionResult.getScore() > 0) {
            if (HomeTabHelper.isHomeVisible()) {
                TbEvent.post(Envelope.obtain(132));
            }
            SharedPrefManager.getInstance().putBoolean("key_has_new_score", true);
        }
    }

    @Override
    public void openClubDetail(String clubId) {
        if (!TextUtils.isEmpty(clubId)) {
            Bundle bundle = new Bundle();
            bundle.putString("club_id", clubId);
            bundle.putString("PAGE_FROM", "9");
            UriRouter.open(getActivity(), "com.baidu.nani://club_detail", bundle);
        }
    }

    @Override
    public void openUserCenter(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("from", "11");
            UriRouter.open(getActivity(), "com.baidu.nani://usercenter", bundle);
        }
    }

    @Override
    public void onCardClick(CardList cardList, int positionInGroup, View cardView, String groupKey, int position) {
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
            return;
        }
        if (cardView instanceof QuickVideoView) {
            if (quickVideoController != null && quickVideoController.isPlaying()) {
                quickVideoController.setTransferred(true);
                SharedVideoViewHolder.getInstance().hold((QuickVideoView) cardView);
            }

        }
        Rect rect = new Rect();
        cardView.getGlobalVisibleRect(rect);

        Bundle bundle = new Bundle();
        bundle.putString("page_from", "play_load_from_grid_video_feed");
        bundle.putInt("video_index", positionInGroup);
        bundle.putString("grid_card_key", GridCardCache.put(cardList));
        bundle.putParcelable("video_source_bounds", rect);
        UriRouter.open(getActivity(), "com.baidu.nani://video", bundle);

        StatsEvent statsEvent = new StatsEvent("c13280");
        statsEvent.addParam("obj_locate", position);
        statsEvent.addParam("obj_source", "1");
        statsEvent.addParam("obj_id", cardList.getClubId());
        statsEvent.addParam("obj_type", cardList.isClubCard() ? "1" : "0");
        statsEvent.addParam("obj_param2", cardList.isClubCard() ? positionInGroup + "" : "-1");
        StatsReporter.report(statsEvent);
    }

    @Override
    public void onVideoClick(VideoItemData videoItemData, int position) {
        if (videoPlayView == null) {
            videoPlayView = new VideoOperateView(getActivity());
            videoPlayView.setAutoDismiss(true);
        }
        videoPlayView.bind(videoItemData, this);
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.show(R.string.video_play_error_tip);
        }
        interactController.setVideo(videoItemData);
        videoPlayView.show();
    }

    @Override
    public void onCommentVideo(VideoItemData videoItemData, int position) {
        if (videoItemData != null) {
            if ("1".equals(videoItemData.is_private)) {
                ToastUtil.show(R.string.private_video_comment_error_tip);
                return;
            }
            isCommentOpened = true;
            Bundle bundle = new Bundle();
            bundle.putInt("comment_type", 0);
            bundle.putString("thread_id", videoItemData.thread_id);
            bundle.putBoolean("comment_quick_comment", false);

            bundle.putString("page_from",
                    "comment_from_grid_recommend");

            UriRouter.open(getActivity(), "com.baidu.nani://video_comment", bundle);

        }
    }

    @Override
    public void onPlayPositionChanged(int pos) {
        quickVideoController.updatePlayPosition(pos);
    }

    @Override
    public void onCommentDeleted() {
        quickVideoController.onCommentDeleted();
    }

    @Override
    public void onPraiseVideo(VideoItemData videoItemData) {
        interactController.praise(videoItemData);

        Envelope envelope = Envelope.obtain(21);
        envelope.writeObject("thread_id",
                VideoItemHelper.getThreadId(videoItemData));
        envelope.writeObject("agree_num",
                "" + VideoItemHelper.getAgreeNum(videoItemData));
        envelope.writeObject("praise_type",
                VideoItemHelper.isPraised(videoItemData) ? "1" : "0");
        TbEvent.post(envelope);
    }

    @Override
    public void onUnpraiseVideo(VideoItemData videoItemData) {
        if (interactController != null) {
            interactController.cancelPraise(videoItemData);
        }
    }

    @Override
    public void onLoginClick() {
        // Clears any earlier login callback before starting login, so no stale callback is run.
        LoginManager.getInstance().setLoginCallback((LoginCallback) null);
        LoginManager.getInstance().login(getActivity(), LoginFrom.GRID_RECOMMEND);
    }


    @Override
    public void onRecommendShow(VideoItemData item, RecommendInfo recommendInfo, int position) {
        onRecommendClick(item, recommendInfo, position);
    }

    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null && cardListUpdater != null
                && envelope.readObject("del_video_thread_id") instanceof String) {
            Object deletedByNet = envelope.readObject("del_video_net");
            if (deletedByNet == null || !(deletedByNet instanceof Boolean) || !(Boolean) deletedByNet) {
                String threadId = (String) envelope.readObject("del_video_thread_id");
                int index = cardListUpdater.removeVideo(gridAdapter.getData(), threadId);
                quickVideoController.removeItem(index);
                if (ListUtils.isListEmpty(gridAdapter.getData())) {
                    reloadFirstPage();
                }
            }
        }
    }

    @Receiver(action = 21, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPraise(Envelope envelope) {
        if (envelope == null || gridAdapter == null) {
            return;
        }
        if (envelope.readObject("praise_type") instanceof String
                && envelope.readObject("thread_id")
                instanceof String
                && envelope.readObject("agree_num") instanceof
                String && envelope.readObject("page_from") != null) {
            String tabType = (String) envelope.readObject("praise_type");
            String threadId = (String) envelope.readObject("thread_id");
            String agreeNum = (String) envelope.readObject("agree_num");
            cardListUpdater.updatePraise(gridAdapter.getData(), threadId, agreeNum, tabType);
        }
    }

    @Receiver(action = 108, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncFollowInfoEvent(Envelope envelope) {
        if (envelope == null || gridAdapter == null || cardListUpdater == null) {
            return;
        }
        if (!(envelope.readObject("follow_status_change_uid") instanceof String)
                || !(envelope.readObject
                ("follow_status_change_state") instanceof String)) {
            return;
        }
        String uid = (String) envelope.readObject("follow_status_change_uid");
        String state = (String) envelope.readObject("follow_status_change_state");
        cardListUpdater.updateFollowStatus(gridAdapter.getData(), uid, state);
    }


    @Receiver(action = 112, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentNum(Envelope envelope) {
        if (envelope != null && interactController != null && gridAdapter != null && envelope.readObject("thread_id") instanceof String && envelope
                .readObject("comment_num") instanceof Long) {
            String threadId = (String) envelope.readObject("thread_id");
            long commentNum = (long) envelope.readObject("comment_num");
            cardListUpdater.updateCommentNum(gridAdapter.getData(), threadId, commentNum);
        }
    }

    @Receiver(action = 172, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onShareSuccess(Envelope envelope) {
        if (envelope != null && cardListUpdater != null && envelope.readObject("thread_id") instanceof String && envelope.readObject("share_num") instanceof String) {
            String threadId = (String) envelope.readObject("thread_id");
            String shareNum = (String) envelope.readObject("share_num");
            cardListUpdater.updateShareNum(gridAdapter.getData(), threadId, shareNum);
        }
    }

    @Receiver(action = 114, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPrivateChangeEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        if (envelope.readObject("video_private_change_state") instanceof String && envelope.readObject("video_private_change") instanceof String && gridAdapter != null) {
            String isPrivate = (String) envelope.readObject("video_private_change_state");
            String threadId = (String) envelope.readObject("video_private_change");
            if ("1".equals(isPrivate)) {
                cardListUpdater.setVideoPrivate(gridAdapter.getData(), threadId);
            } else {
                cardListUpdater.setVideoPublic(gridAdapter.getData(), threadId);
            }
        }
    }

    @Receiver(action = 115, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onJumpCommentEvent(Envelope envelope) {
        if (watchRewardTimer != null) {
            watchRewardTimer.onCommentJump();
        }
    }

    @Receiver(action = 111, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentStatus(Envelope envelope) {
        if (envelope == null || !(envelope.readObject("comment_status_key") instanceof String) || !(envelope.readObject("thread_id") instanceof String) ||
                !(envelope.readObject("page_from") instanceof String)) {
            return;
        }
        String status = (String) envelope.readObject("comment_status_key");
        String threadId = (String) envelope.readObject("thread_id");
        //过滤掉不相关的点击从video页面跳转的评论消息
        if (TextUtils.equals((String) envelope.readObject("page_from"), "comment_from_grid_recommend")) {
            if (watchRewardTimer != null) {
                watchRewardTimer.onCommentStatusChanged(status);
            }
            if (quickVideoController != null) {
                quickVideoController.onCommentStatus(status, threadId, isCommentOpened);
            }
        }
    }

    @Receiver(action = 2, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventInMainThread(Envelope envelope) {
        if (!AppUsageTracker.getInstance().isInBackground()) {
            if (quickVideoController != null && !isPaused) {
                quickVideoController.resumePlay();
            }
        }
    }

    @Receiver(action = 11, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        onNetRefresh();
    }

    @Receiver(action = 117, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onReleaseEvent(Envelope envelope) {
        if (quickVideoController != null) {
            quickVideoController.release();
        }
    }

    @Override
    public void onRecommendClick(VideoItemData videoItemData, RecommendInfo recommendInfo, int position) {
        if (playStatsHelper != null && videoItemData != null && recommendInfo != null) {
            playStatsHelper.recordShow(videoItemData, recommendInfo, position);
        }
    }

    @Override
    public void onRecommendPlayed(VideoItemData videoItemData, RecommendInfo recommendInfo, int position, long playDuration) {
        if (playStatsHelper != null) {
            playStatsHelper.recordPlayDuration(videoItemData, recommendInfo, position, playDuration);
        }
    }
}
