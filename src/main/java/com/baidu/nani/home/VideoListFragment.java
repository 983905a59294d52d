/*
 * Runs the home feed as a vertical pager of video pages. A presenter loads lists of items, and a
 * pull-to-refresh layout drives reload and load-more. Loaded lists reach onDataLoaded, which
 * creates or refreshes the VideoPlayAdapter and starts the current page. Selecting a page near the
 * end requests more, and onLoadComplete settles the refresh layout and may arm a one-shot
 * auto-advance that pausePlayback or resumePlayback runs. Visibility changes, lifecycle callbacks
 * and comment-status events share lastResumeTime so that reportWatchDuration can send the watched
 * span. Delayed main-thread runnables held in fields are cancelled in onDestroy.
 */
package com.baidu.nani.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.HorizontalViewPager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.recomOperator.RecomOperatorPresenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.ScreenUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.VerticalViewPager;
import com.baidu.nani.home.contract.HomeContract;
import com.baidu.nani.home.data.GetBaiduSignInfoResult;
import com.baidu.nani.home.listener.TabLifecycleListener;
import com.baidu.nani.home.model.SignInInfoLoader;
import com.baidu.nani.home.presenter.VideoListPresenter;
import com.baidu.nani.home.view.RefreshStateListener;
import com.baidu.nani.record.editvideo.model.VideoPostManager;
import com.baidu.nani.videoplay.VideoPlayFragment;
import com.baidu.nani.videoplay.VideoPlayAdapter;
import com.baidu.nani.videoplay.callback.MessageListener;
import com.baidu.nani.videoplay.model.VideoPlayStatModel;
import com.baidu.nani.videoplay.model.WatchVideoScoreModel;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.footer.RefreshFooter;
import com.baidu.nani.widget.refresh.header.RefreshHeader;
import com.baidu.nani.widget.refresh.listener.OnLoadMoreListener;
import com.baidu.nani.widget.refresh.listener.OnRefreshListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts at once as pager listener, receiver of pager gestures, presenter view, tab lifecycle
 * target, reward message sink and load-more listener, so each callback below belongs to one of
 * these roles.
 */
public class VideoListFragment extends BaseFragment
        implements HorizontalViewPager.OnDeterminePageListener,
        ViewPager.OnPageChangeListener,
        VerticalViewPager.ViewClickListener,
        HomeContract.ListView,
        TabLifecycleListener,
        MessageListener,
        OnLoadMoreListener {

    @BindView(R.id.vp_video_list)
    VerticalViewPager mVerticalViewPager;
    @BindView(R.id.refresh_video_list)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.view_loading_focus)
    View mLoadingFocusView;
    @BindView(R.id.video_play_bottom_view)
    View mVideoPlayBottomView;
    @BindView(R.id.goto_shoubai)
    ImageView mShouBaiSign;
    /**
     * Mirrors setUserVisibleHint; it gates playback scheduling, auto-advance arming and watch-time
     * tracking in onResume and onPause.
     */
    private boolean isUserVisible;
    private RecomOperatorPresenter recomOperator;
    /**
     * Armed by scheduleAutoLoadMore and run by pausePlayback or resumePlayback; the runnable sets
     * this back to null at the end of its own run, so it fires at most once.
     */
    private Runnable pendingAutoScroll;
    /**
     * Start of the current visible stretch in epoch millis; reportWatchDuration sets it to zero
     * after reporting, which onEventCommentStatus checks before starting a new stretch.
     */
    private long lastResumeTime;
    /**
     * Scaled touch slop in pixels; onPageScrolled compares the drag offset with it so a small
     * jitter is not counted as a scroll.
     */
    private int touchSlop;
    /**
     * Set on the first qualifying scroll and never cleared here, so the scroll envelope is posted
     * at most once per fragment instance.
     */
    private boolean hasSentScrollEvent;
    /**
     * Null until the first non-empty onDataLoaded; many methods test it to know whether a list
     * exists yet.
     */
    private VideoPlayAdapter videoAdapter;

    /**
     * Replays only while the first page is shown.
     */
    private Runnable playCurrentRunnable = () -> {
        // Runs 100 ms after schedulePlayback while the adapter's force-refresh flag set there is
        // still on; stopPlaybackRunnable turns the flag off at 300 ms.
        if (videoAdapter != null && getCurrentPosition() == 0) {
            videoAdapter.notifyDataSetChanged();
            playCurrentFragment();
        }
    };

    /**
     * Only clears the adapter's force-refresh flag; it is posted 300 ms after schedulePlayback so
     * the 100 ms replay runs while the flag is still set.
     */
    private Runnable stopPlaybackRunnable = () -> {
        if (videoAdapter != null) {
            videoAdapter.setForceRefresh(false);
        }
    };

    /**
     * Posted one second after a comment pause event; a repeated pause re-arms it, and a destroy
     * status or onDestroy removes it.
     */
    private Runnable reportWatchRunnable = () -> reportWatchDuration();

    /**
     * Hides the loading cover 100 ms after resumePlayback; the null check covers a run after the
     * views were unbound.
     */
    private Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoadingFocusView != null) {
                mLoadingFocusView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Created in initData and bound in initView, so initData has to run first.
     */
    private VideoListPresenter presenter;
    /**
     * Created lazily when the sign-in extra is found, and destroyed in onDestroy.
     */
    private SignInInfoLoader signInManager;
    /**
     * Stub item for a requested thread id that waits for the first list; onDataLoaded puts it at
     * index 0 and clears it.
     */
    private VideoItemData pendingVideo;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    protected boolean needsEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    /**
     * A non-empty "tid" inserts a stub item holding only that thread_id right after the current
     * page and jumps to it without animation. The index returned by insertVideoItem becomes the
     * new page. Before the first list is loaded the id is kept for onDataLoaded, since
     * videoAdapter is only created there.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("tid"))) {
            // Without an adapter there is no list to insert into, so the id waits in pendingVideo;
            // a second such intent before loading replaces the first.
            if (videoAdapter == null) {
                pendingVideo = new VideoItemData();
                pendingVideo.thread_id = intent.getStringExtra("tid");
                return;
            }
            int currentIndex = mVerticalViewPager.getCurrentItem();
            VideoItemData videoItemData = new VideoItemData();
            videoItemData.thread_id = intent.getStringExtra("tid");
            mVerticalViewPager.setCurrentItem(videoAdapter.insertVideoItem(videoItemData, currentIndex + 1), false);
            // Refreshes the adapter and, when the tab is visible, replays the newly selected page.
            schedulePlayback();
        }
    }

    @Override
    protected void initData() {
        // Reads the id from the activity's launch intent and stores it the same way handleIntent
        // does before a list exists.
        String tid = getActivity().getIntent().getStringExtra("tid");
        if (!StringUtils2.isEmpty(tid)) {
            pendingVideo = new VideoItemData();
            pendingVideo.thread_id = tid;
        }
        presenter = new VideoListPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        // Relies on the presenter created in initData.
        presenter.bindView(this);
        mVerticalViewPager.setOnDeterminePageListener(this);
        // Keeps one neighbour alive on each side, matching the current and ±1 pages that
        // setVideoVisible updates.
        mVerticalViewPager.setOffscreenPageLimit(1);
        mVerticalViewPager.setOnViewClickListener(this);
        mVerticalViewPager.addOnPageChangeListener(this);
        touchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        mVerticalViewPager.addOnPageChangeListener(this);
        // A listener passed to setOnPageChangeListener before the pager existed is attached now;
        // removing it first keeps it from being registered twice when it was already added.
        if (externalPageListener != null) {
            mVerticalViewPager.removeOnPageChangeListener(externalPageListener);
            mVerticalViewPager.addOnPageChangeListener(externalPageListener);
        }

        // The header height is the status bar height plus ds64, so the header reaches below the
        // status bar.
        mSmartRefreshLayout.addHeaderView(new RefreshHeader(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity()) + ScreenUtils.dimenToPx(R.dimen.ds64));
        mSmartRefreshLayout.addFooterView(new RefreshFooter(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dimenToPx(R.dimen.ds246));
        mSmartRefreshLayout.setHeaderDragRate(3f);
        mSmartRefreshLayout.setFooterDragRate(1.03f);
        // Pull-down reloads through the presenter. The OnLoadMoreListener below (onLoadMore) is the
        // load-more path.
        mSmartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshLayout -> presenter.refresh());
        mSmartRefreshLayout.setOnLoadMoreListener(this);

        // Built only for what its constructor does with the layout and this fragment; the instance
        // is not kept.
        new RefreshStateListener(mSmartRefreshLayout, this);
        initPlaceholder();
        updateShouBaiSign();
    }

    @Receiver(action = 146, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVirtualKeyChange(Envelope envelope) {
        int widthPixels = ScreenUtils.getScreenWidth();
        int heightPixels = ScreenUtils.getScreenHeight();
        float ratio = widthPixels * 1.0f / heightPixels;
        if (ratio <= 0.5f) {
            mVideoPlayBottomView.setVisibility(View.VISIBLE);
        } else {
            mVideoPlayBottomView.setVisibility(View.GONE);
        }
        // Pushes the result into an existing adapter; onDataLoaded applies the same value to a
        // newly created one.
        if (videoAdapter != null) {
            videoAdapter.setBottomBarVisible(mVideoPlayBottomView.getVisibility() == View.VISIBLE);
        }
    }

    public void updateShouBaiSign() {
        // Shows the recommendation operator only when no upload is posting and the sign icon is
        // not visible; the presenter is created on first use and reused, with its container reset
        // to the root view each time.
        if (!VideoPostManager.getInstance().isPosting() && mShouBaiSign.getVisibility() != View.VISIBLE) {
            if (recomOperator == null) {
                recomOperator = new RecomOperatorPresenter(getActivity());
            }
            recomOperator.setContainer((ViewGroup) getView());
            recomOperator.showOperator();
        }
    }

    @Override
    public void onMessage(String reward) {
        // Empty reward text shows nothing; otherwise the reward is formatted into the
        // watch_video_reward string.
        if (!StringUtils2.isEmpty(reward)) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), getResources().getString(R.string.watch_video_reward, reward));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible marks the start of watch time, and becoming hidden reports the time so
        // far. The auto-play flag set by onReload is consumed only when the pager is on page 0; on
        // any other page it stays set for a later call.
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        setVideoVisible(isVisibleToUser);
        if (!isUserVisible) {
            reportWatchDuration();
        } else {
            lastResumeTime = System.currentTimeMillis();
        }
        if (isUserVisible && needsAutoPlay && mVerticalViewPager != null) {
            if (mVerticalViewPager.getCurrentItem() == 0) {
                schedulePlayback();
                needsAutoPlay = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A return from the comment screen skips restarting watch time and clears the flag,
        // matching onPause, which skipped reporting for the same jump.
        if (isJumpingToComment) {
            isJumpingToComment = false;
            return;
        }
        if (isUserVisible) {
            lastResumeTime = System.currentTimeMillis();
            if (playTimeTracker != null) {
                playTimeTracker.scheduleRewardCheck();
            }
        }
        ScreenUtils.isFullScreen = false;
        onVirtualKeyChange(null);
        handleBaiduSignIntent();
    }

    /**
     * Runs on every resume, but the sign-in extra is set to "false" once the request is made, so
     * the fetch happens once per incoming intent; a failure is ignored.
     */
    private void handleBaiduSignIntent() {
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String fromBaidu = getActivity().getIntent().getStringExtra("baidu");
                if (!TextUtils.isEmpty(fromBaidu) && "true".equals(fromBaidu)) {
                    if (signInManager == null) {
                        signInManager = new SignInInfoLoader();
                    }
                    signInManager.load(new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleSignResult((GetBaiduSignInfoResult.Data) result);
                        }

                        @Override
                        public void onFailure(String errorNo, String errorMsg) {

                        }

                        // Any non-null result shows its message as a toast; the icon appears only
                        // when a URL came back, and that URL is kept in the view tag for
                        // gotoShouBai.
                        public void handleSignResult(GetBaiduSignInfoResult.Data result) {
                            if (result != null) {
                                ToastUtil.showShortToast(getContext(), result.message);
                                if (!TextUtils.isEmpty(result.url)) {
                                    mShouBaiSign.setTag(result.url);
                                    mShouBaiSign.setVisibility(View.VISIBLE);
                                    if (recomOperator != null) {
                                        recomOperator.onResume();
                                    }
                                }
                            }
                        }
                    });
                    // The extra is changed on the activity's own intent, so later resumes read
                    // "false".
                    intent.putExtra("baidu", "false");
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Skipped during a comment jump, so the comment-status events carry the timing instead.
        super.onPause();
        if (!isJumpingToComment && isUserVisible) {
            reportWatchDuration();
        }
    }

    @Override
    public void onLoadComplete(int dataSize, boolean isFirstPage) {
        // Cleared first so that later loads can start even when the views are already unbound;
        // without a network the footer is left as it is and no auto-advance is armed.
        isLoadingData = false;
        if (mSmartRefreshLayout == null) {
            return;
        }
        mSmartRefreshLayout.finishRefresh();
        if (NetworkUtil.isNetConnected()) {
            // Shows the loading cover when a load-more returned items while the user was on the
            // last page; hideLoadingRunnable hides it after resumePlayback.
            if (isLoadingMore && !isFirstPage && dataSize > 0 && mVerticalViewPager != null && mVerticalViewPager.getAdapter() instanceof VideoPlayAdapter &&
                    mVerticalViewPager.getCurrentItem() == mVerticalViewPager.getAdapter().getCount() - 1) {
                mLoadingFocusView.setVisibility(View.VISIBLE);
            }
            mSmartRefreshLayout.finishLoadMore();
            mSmartRefreshLayout.resetLoadMoreState();
            // With zero items, a first page shows the refresh-empty toast and a later page the
            // load-more-empty toast, the latter only for a footer-started load.
            if (dataSize == 0 && isFirstPage) {
                onRefreshEmpty();
            } else if (dataSize == 0) {
                showLoadMoreEmpty();
            }
            // Keeps newly created pages silent while the tab is hidden.
            if (!isUserVisible) {
                setVideoVisible(false);
            }
            scheduleAutoLoadMore(dataSize, isFirstPage);
        }
        isLoadingMore = false;
    }

    /**
     * Arms a one-shot advance to the first newly loaded item, and the runnable expects the adapter
     * to have grown by dataSize by the time it runs. Example: with 10 items, the user on index 9
     * and 5 items loaded, the count is 15 at run time and 15 − 5 − 1 = 9 still matches, so the
     * pager moves to 10 and starts it. If the user moved in the meantime, the runnable only clears
     * itself.
     */
    private void scheduleAutoLoadMore(int dataSize, boolean isFirstPage) {
        if (isLoadingMore && !isFirstPage && dataSize > 0 && isUserVisible && mVerticalViewPager != null && mVerticalViewPager.getAdapter() instanceof VideoPlayAdapter &&
                mVerticalViewPager.getCurrentItem() == mVerticalViewPager.getAdapter().getCount() - 1) {
            pendingAutoScroll = () -> {
                if (!isFirstPage && dataSize > 0 && isUserVisible && mVerticalViewPager != null && mVerticalViewPager.getAdapter() instanceof VideoPlayAdapter &&
                        mVerticalViewPager.getCurrentItem() == mVerticalViewPager.getAdapter().getCount() - dataSize - 1) {
                    // Guards against a target past the end when the count did not grow.
                    if (mVerticalViewPager.getCurrentItem() + 1 < mVerticalViewPager.getAdapter().getCount()) {
                        int target = mVerticalViewPager.getCurrentItem() + 1;
                        mVerticalViewPager.setCurrentItem(target);
                        VideoPlayAdapter adapter = (VideoPlayAdapter) mVerticalViewPager.getAdapter();
                        VideoPlayFragment videoPlayFragment = adapter.getFragment(target);
                        if (videoPlayFragment != null) {
                            videoPlayFragment.startPlayback();
                        }
                    }
                }
                pendingAutoScroll = null;
            };
        }
    }

    @Override
    public void onDataLoaded(List<VideoItemData> videoItemDatas, int in) {
        if (!ListUtils.isListEmpty(videoItemDatas)) {
            if (this.pendingVideo != null) {
                Iterator<VideoItemData> iterator = videoItemDatas.iterator();
                while (iterator.hasNext()) {
                    VideoItemData item = iterator.next();
                    if (TextUtils.equals(item.thread_id, pendingVideo.thread_id)) {
                        iterator.remove();
                    }
                }
                videoItemDatas.add(0, pendingVideo);
                this.pendingVideo = null;
            }
            // A new adapter is also built when the pager has lost its adapter, not only on the
            // first load.
            if (videoAdapter == null || (mVerticalViewPager != null && mVerticalViewPager.getAdapter() == null)) {
                videoAdapter = new VideoPlayAdapter(getChildFragmentManager());
                videoAdapter.pageFrom = "PLAY_LOAD_FROM_MAIN_PAGE";
                videoAdapter.setBottomBarVisible(mVideoPlayBottomView.getVisibility() == View.VISIBLE);
                videoAdapter.setVideoData(videoItemDatas, null, in, true);
                mVerticalViewPager.addAdapter(videoAdapter);
                mVerticalViewPager.setAdapter(videoAdapter);
            } else {
                videoAdapter.setVideoData(videoItemDatas, null, in, true);
                videoAdapter.notifyDataSetChanged();
                if (in == 0 && mVerticalViewPager.getCurrentItem() != 0) {
                    mVerticalViewPager.setCurrentItem(0, false);
                    schedulePlayback();
                }
            }
            // A visible tab starts the current page just below, so the reload's auto-play request
            // is dropped.
            if (isUserVisible) {
                needsAutoPlay = false;
            }
            playCurrentFragment();
            // Clears the loading background set by showLoadingBackground one second after data arrives.
            MainHandler.getInstance().postDelayed(() -> ResourceUtil.setBackground(mVerticalViewPager, null), 1000);
        }
    }

    /**
     * Sets force-refresh and refreshes the pages at once. When the tab is visible it reposts the
     * 100 ms replay and the 300 ms flag clear, and removing them first leaves only one of each
     * pending after repeated calls. When the tab is hidden the flag stays on until a later visible
     * call.
     */
    private void schedulePlayback() {
        if (videoAdapter != null) {
            videoAdapter.setForceRefresh(true);
            videoAdapter.notifyDataSetChanged();
        }
        if (isUserVisible) {
            MainHandler.getInstance().removeCallbacks(playCurrentRunnable);
            MainHandler.getInstance().postDelayed(playCurrentRunnable, 100L);
            MainHandler.getInstance().removeCallbacks(stopPlaybackRunnable);
            MainHandler.getInstance().postDelayed(stopPlaybackRunnable, 300);
        }
    }

    /**
     * Forwards visibility to the current page and to both neighbours the pager keeps alive, then
     * runs this fragment's own onResume or onPause so that watch time follows the change. Before
     * the first list it does nothing.
     */
    public void setVideoVisible(boolean visible) {
        if (videoAdapter != null && mVerticalViewPager != null) {
            Fragment fragment;
            if (visible) {
                playCurrentFragment();
            }
            fragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (fragment instanceof VideoPlayFragment) {
                VideoPlayFragment videoPlayFragment = (VideoPlayFragment) fragment;
                videoPlayFragment.onVisibleToUserChanged(visible);
            }
            // The bounds checks skip neighbours past either end; on index 0, for example, there is
            // no previous page.
            if (mVerticalViewPager.getCurrentItem() + 1 < videoAdapter.getCount()) {
                fragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem() + 1);
                if (fragment instanceof VideoPlayFragment) {
                    VideoPlayFragment videoPlayFragment = (VideoPlayFragment) fragment;
                    videoPlayFragment.onVisibleToUserChanged(visible);
                }
            }
            if (mVerticalViewPager.getCurrentItem() - 1 >= 0) {
                fragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem() - 1);
                if (fragment instanceof VideoPlayFragment) {
                    VideoPlayFragment videoPlayFragment = (VideoPlayFragment) fragment;
                    videoPlayFragment.onVisibleToUserChanged(visible);
                }
            }
            if (visible) {
                onResume();
            } else {
                onPause();
            }
        }
    }

    /**
     * getFragment can return null for a page not yet created. Nothing plays then.
     */
    private void playCurrentFragment() {
        if (videoAdapter != null && mVerticalViewPager != null) {
            VideoPlayFragment currentFragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.startPlayback();
            }
        }
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 before the views are bound.
        return mVerticalViewPager == null ? 0 : mVerticalViewPager.getCurrentItem();
    }

    @Override
    public void onRefreshEmpty() {
        ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.refresh_empty);
    }

    private void showLoadMoreEmpty() {
        if (isLoadingMore) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), R.string.load_more_empty);
        }
    }

    @Override
    public void onReload() {
        // Starts a refresh after 100 ms and asks for auto-play; setUserVisibleHint on page 0 or a
        // visible onDataLoaded clears that request.
        mSmartRefreshLayout.autoRefresh(100);
        needsAutoPlay = true;
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and flushes reporting before calling super, then removes each
        // runnable that is held in a field and posted to MainHandler, so none of them runs on a
        // destroyed fragment.
        if (presenter != null) {
            presenter.onDetach();
        }
        if (videoAdapter != null) {
            videoAdapter.reportAllVisible();
        }
        if (playTimeTracker != null) {
            playTimeTracker.destroy();
        }
        if (signInManager != null) {
            signInManager.destroy();
        }
        super.onDestroy();
        MainHandler.getInstance().removeCallbacks(reportWatchRunnable);
        MainHandler.getInstance().removeCallbacks(hideLoadingRunnable);
        MainHandler.getInstance().removeCallbacks(playCurrentRunnable);
        MainHandler.getInstance().removeCallbacks(stopPlaybackRunnable);
    }

    @Override
    public void showLoadingBackground() {
        mVerticalViewPager.setBackgroundResource(R.drawable.bg_play_video_loading);
    }

    /**
     * Kept so initView can attach it when it was set before the pager existed.
     */
    private ViewPager.OnPageChangeListener externalPageListener;

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.externalPageListener = onPageChangeListener;
        if (mVerticalViewPager != null) {
            mVerticalViewPager.addOnPageChangeListener(onPageChangeListener);
        }
    }

    @Receiver(action = 126, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onSyncResponse(Envelope envelope) {
        // Re-runs the operator check for each non-null envelope.
        if (envelope != null) {
            updateShouBaiSign();
        }
    }

    @Receiver(action = 105, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onUploadProgress(Envelope envelope) {
        if (envelope != null) {
            int progress = (int) envelope.readObject("post_progress");
            if (progress < 100) {
                if (mShouBaiSign.getVisibility() == View.VISIBLE) {
                    mShouBaiSign.setVisibility(View.INVISIBLE);
                }
                if (recomOperator != null) {
                    recomOperator.onResume();
                }
            } else if (progress == 100 || progress == 200) {
                if (mShouBaiSign.getVisibility() == View.INVISIBLE) {
                    mShouBaiSign.setVisibility(View.VISIBLE);
                } else if (recomOperator == null) {
                    updateShouBaiSign();
                } else {
                    recomOperator.onPause();
                }
            }
        }
    }

    /**
     * Runs on the main thread, where the presenter's list is changed. Only HashSet payloads reach
     * the presenter.
     */
    @Receiver(action = 116, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayedEvent(Envelope envelope) {
        if (envelope == null) {
            return;
        }
        // The instanceof check also rejects a missing payload before the set is passed to
        // removeSeen.
        if (envelope.readObject("video_play_played") instanceof HashSet && presenter != null) {
            presenter.removeSeen((Set) envelope.readObject("video_play_played"));
        }
    }

    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        // Only deletions tagged with this feed's page_from, the same value set as
        // adapter.pageFrom, remove an index through the presenter; deletions from other screens
        // are ignored.
        if (envelope == null || presenter == null) {
            return;
        }
        if (envelope.readObject("page_from") instanceof String && "PLAY_LOAD_FROM_MAIN_PAGE".equals(envelope.readObject("page_from"))) {
            if (envelope.readObject("del_video_index") instanceof Integer) {
                int index = (int) envelope.readObject("del_video_index");
                presenter.removeItem(index);
            }
        }
    }

    @Receiver(action = 2, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onNetChangeEvent(Envelope envelope) {
        // Ends any running refresh or load-more animation when the network changes.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Receiver(action = 11, priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        onReload();
    }

    private void reportWatchDuration() {
        // Reports only a positive span no greater than NumberUtils.maxResumeGap, rounded up to
        // whole seconds, so 2500 ms gives 3. The seconds go to the play stats and the stats event,
        // while the raw milliseconds go to the reward tracker; lastResumeTime is zeroed
        // afterwards.
        long duration = System.currentTimeMillis() - lastResumeTime;
        if (duration > 0 && duration <= NumberUtils.maxResumeGap) {
            int logSeconds = (int) Math.ceil(duration / 1000.0);
            if (playStats != null) {
                playStats.sendDurationUpdate(logSeconds, VideoPlayStatModel.getPageFrom("PLAY_LOAD_FROM_MAIN_PAGE", false));
            }
            if (playTimeTracker != null) {
                playTimeTracker.accumulateDuration(duration);
            }
            StatsEvent event = new StatsEvent("c12840");
            event.put("uid", NaniApplication2.getUid());
            event.put("obj_source", VideoPlayStatModel.getPageFrom("PLAY_LOAD_FROM_MAIN_PAGE", false));
            event.put("obj_param1", logSeconds);
            StatsReporter.report(event);
            lastResumeTime = 0;
        }
    }

    @Receiver(action = 115, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onJumpCommentEvent(Envelope envelope) {
        // Read by onResume and onPause, which skip their timing work for this jump; onResume
        // clears the flag.
        isJumpingToComment = true;
    }

    @Receiver(action = 111, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentStatus(Envelope envelope) {
        if (envelope != null && envelope.readObject("comment_status_key") instanceof String) {
            String status = (String) envelope.readObject("comment_status_key");
            if ("comment_status_resume".equals(status) && lastResumeTime == 0) {
                lastResumeTime = System.currentTimeMillis();
            } else if ("comment_status_pause".equals(status)) {
                MainHandler.getInstance().removeCallbacks(reportWatchRunnable);
                MainHandler.getInstance().postDelayed(reportWatchRunnable, 1000L);
            } else if ("comment_status_destroy".equals(status)) {
                MainHandler.getInstance().removeCallbacks(reportWatchRunnable);
            }
        }
    }

    private VideoPlayStatModel playStats = new VideoPlayStatModel();
    /**
     * Receives this fragment and is destroyed in onDestroy.
     */
    private WatchVideoScoreModel playTimeTracker = new WatchVideoScoreModel(this);
    /**
     * Set when loadMore is requested and cleared in onLoadComplete, so only one load runs at a
     * time.
     */
    private boolean isLoadingData;
    private boolean isJumpingToComment;
    private boolean needsAutoPlay;
    /**
     * Marks a footer-started load-more, which showLoadMoreEmpty and the auto-advance check need in
     * order to tell it from a load started by page selection.
     */
    private boolean isLoadingMore;

    private void initPlaceholder() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Fires once the drag offset first reaches touchSlop pixels.
        if (!hasSentScrollEvent && positionOffsetPixels >= touchSlop) {
            Envelope envelope = Envelope.obtain(23);
            TbEvent.post(envelope);
            hasSentScrollEvent = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        // When the adapter says the position needs more data, this requests one load unless one is
        // already running or the device is offline; that early return also skips hiding the sign
        // icon.
        if (videoAdapter != null && videoAdapter.needLoadMore(position)) {
            if (isLoadingData || !NetworkUtil.isNetConnected()) {
                return;
            }
            presenter.loadMore();
            isLoadingData = true;
        }
        hideShouBaiSign();
    }

    /**
     * Uses GONE, so onUploadProgress will not bring the icon back.
     */
    private void hideShouBaiSign() {
        if (mShouBaiSign.getVisibility() == View.VISIBLE) {
            mShouBaiSign.setVisibility(View.GONE);
            if (recomOperator == null) {
                updateShouBaiSign();
            } else {
                recomOperator.onPause();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Set even when no request goes out, so the completion of a load already started by page
        // selection is then treated as a footer load.
        isLoadingMore = true;
        if (!isLoadingData && NetworkUtil.isNetConnected()) {
            presenter.loadMore();
            isLoadingData = true;
        }
    }

    @Override
    public void pausePlayback() {
        // Shows the loading cover and runs any armed auto-advance.
        mLoadingFocusView.setVisibility(View.VISIBLE);
        if (pendingAutoScroll != null) {
            pendingAutoScroll.run();
        }
    }

    @OnClick({R.id.view_loading_focus})
    public void onFocusClick() {

    }

    @Override
    public void resumePlayback() {
        // Runs any armed auto-advance, then hides the loading cover after 100 ms.
        if (pendingAutoScroll != null) {
            pendingAutoScroll.run();
        }
        MainHandler.getInstance().postDelayed(hideLoadingRunnable, 100);
    }

    @Override
    public void onDeterminePage(int page) {
        // When the pager settles on a different page, the current item is still the page being
        // left, and that page is suspended.
        if (mVerticalViewPager != null && page != mVerticalViewPager.getCurrentItem() && videoAdapter != null && videoAdapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
            videoAdapter.getFragment(mVerticalViewPager.getCurrentItem()).suspendPlayback();
        }
    }

    @Override
    public void onSingleTap() {
        // Pager gestures go to the current page and are ignored while that page is not created
        // yet.
        if (videoAdapter != null) {
            VideoPlayFragment currentFragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.togglePlayback();
            }
        }
    }

    @Override
    public void onEdgeSwipe(float startX, float endX) {
        // Passes both x positions of the swipe to the current page's onDoubleTap.
        if (videoAdapter != null) {
            VideoPlayFragment currentFragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.onDoubleTap(startX, endX);
            }
        }
    }

    @Override
    public void onSwipeLeft() {
        // Opens the current page's author page.
        if (videoAdapter != null) {
            VideoPlayFragment currentFragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.openAuthorPage();
            }
        }
    }

    @Override
    public void onLongPress() {
        // Shows the current page's unlike dialog.
        if (videoAdapter != null) {
            VideoPlayFragment currentFragment = videoAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null) {
                currentFragment.showUnlikeDialog();
            }
        }
    }

    @OnClick(R.id.goto_shoubai)
    public void gotoShouBai() {
        // Acts only when the sign-in result stored a URL string in the tag; it opens the URL with
        // an intent that carries only the URI, then hides the icon.
        if (mShouBaiSign.getTag() instanceof String) {
            StatsReporter.report("c13204");
            String url = (String) mShouBaiSign.getTag();
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            startActivity(intent);
            hideShouBaiSign();
        }
    }
}
