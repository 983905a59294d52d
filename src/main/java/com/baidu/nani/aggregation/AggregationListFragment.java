/*
 * Shows a vertical pager of video groups with pull-to-refresh and load-more, and passes pager
 * scroll, touch and page-selection events to the group fragments the AggregationListAdapter hosts.
 * initView wires the pager, the refresh layout and three presenters. The list presenter then
 * reports back through onLoadComplete, onDataLoaded and scheduleNextVideo. onPageSelected and
 * onLoadMore set isRequesting, and onLoadComplete clears it, so no second loadMore is issued while
 * one is pending. Delayed work runs as runnables posted to MainHandler: hiding the loading view,
 * resuming reward timing and a settle check after a touch is released. Event-bus receivers handle
 * deletion, comment, network, logout and virtual-key events.
 */
package com.baidu.nani.aggregation;

import android.support.v4.view.HorizontalViewPager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.adapter.AggregationListAdapter;
import com.baidu.nani.aggregation.contract.AggregationListContract;
import com.baidu.nani.aggregation.contract.WatchRewardContract;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.widget.ViewClickDetector;
import com.baidu.nani.foundation.config.ConfigManager;
import com.baidu.nani.videoplay.VideoPlayFragment;
import com.baidu.nani.videoplay.VideoPlayPagerAdapter;
import com.baidu.nani.videoplay.callback.VideoPlayListener;
import com.baidu.nani.videoplay.contract.VideoPlayContract;
import com.baidu.nani.videoplay.view.VideoPlayController;
import com.baidu.nani.widget.AggregationListViewPager;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.listener.OnLoadMoreListener;
import com.baidu.nani.widget.refresh.listener.OnRefreshListener;

import java.util.List;

public class AggregationListFragment extends BaseFragment implements HorizontalViewPager.OnDeterminePageListener,
        ViewPager.OnPageChangeListener, View.OnTouchListener, AggregationListAdapter.Callback,
        AggregationListContract.IView, ViewClickDetector.OnViewClickListener,
        com.baidu.nani.home.callback.AutoRefreshable, VideoPlayListener, OnLoadMoreListener {

    @BindView(R.id.vp_video_list)
    AggregationListViewPager mVerticalViewPager;
    @BindView(R.id.refresh_video_list)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.view_loading_focus)
    View mLoadingFocusView;
    @BindView(R.id.video_play_bottom_view)
    View mVideoPlayBottomView;

    /**
     * Gets a DefaultVideoPlayView in initView, then follows the fragment's onResume/onPause and
     * the visibility hint.
     */
    private VideoPlayContract.IPresenter videoPresenter = new com.baidu.nani.videoplay.presenter.VideoPlayPresenter();
    private AggregationListContract.IPresenter listPresenter =
            new com.baidu.nani.aggregation.presenter.AggregationListPresenter();
    /**
     * Watch-reward presenter: rewardCallback and resumeVideoRunnable pause and resume its timing,
     * and the comment events below are forwarded to it.
     */
    private WatchRewardContract.IPresenter commentPresenter =
            new com.baidu.nani.aggregation.presenter.WatchRewardPresenter();
    private VideoPlayController videoPlayController;

    private AggregationListAdapter pagerAdapter;
    /**
     * Set by onLoadMore when the footer asks for more. onLoadComplete clears it only while the
     * network is connected. It gates the load-more-empty toast, the loading view in onLoadComplete
     * and scheduleNextVideo.
     */
    private boolean isLoadingMore;
    /**
     * Last value passed to setUserVisibleHint; false until the first call.
     */
    private boolean visibleToUser;
    /**
     * True only between an idle-to-dragging transition and the next onPageScrolled, so the
     * neighbour preload check runs once per drag.
     */
    private boolean pendingPageSwitch = false;
    /**
     * Previous pager scroll state. onPageScrollStateChanged compares it with the new state before
     * overwriting it, and touch forwarding happens only while it is idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Built by scheduleNextVideo and run by whichever of onFirstFrameRendered or onVideoLoadStart
     * fires first; it sets this field back to null itself.
     */
    private Runnable pendingVideoRunnable;
    /**
     * Latest offset fraction from onPageScrolled, sampled by autoSettleRunnable.
     */
    private float positionOffset;
    /**
     * Offset sampled by autoSettleRunnable; 0 means no sample has been taken yet.
     */
    private float settleOffset;
    /**
     * True from a loadMore call until onLoadComplete, to block duplicate load-more requests.
     */
    private boolean isRequesting;

    /**
     * A pause cancels any pending resume. A resume reposts the resume one second out, so several
     * resumes within a second collapse into a single resumeTiming call.
     */
    private WatchRewardContract.Callback rewardCallback = new WatchRewardContract.Callback() {
        @Override
        public void onPauseTiming() {
            MainHandler.getInstance().removeCallbacks(resumeVideoRunnable);
        }

        @Override
        public void onResumeTiming() {
            MainHandler.getInstance().removeCallbacks(resumeVideoRunnable);
            MainHandler.getInstance().postDelayed(resumeVideoRunnable, 1000);
        }

        @Override
        public void onReward(String reward) {
            // An empty reward string shows no toast.
            if (!StringUtils2.isEmpty(reward)) {
                ToastUtil.showToast(ResourceUtil.getString(R.string.watch_video_reward, reward));
            }
        }
    };

    /**
     * Posted 100 ms after the first frame renders. The null check covers a view that is no longer
     * bound when it runs.
     */
    private Runnable hideLoadingRunnable = () -> {
        if (mLoadingFocusView != null) {
            mLoadingFocusView.setVisibility(View.INVISIBLE);
        }
    };

    public static AggregationListFragment newInstance() {
        return new AggregationListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aggregation_video_list;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected void initView() {
        // The pager reports page determination, page changes, clicks and raw touches back to this
        // fragment.
        mVerticalViewPager.setOnDeterminePageListener(this);
        mVerticalViewPager.addOnPageChangeListener(AggregationListFragment.this);
        mVerticalViewPager.setOnViewClickListener(this);
        mVerticalViewPager.setOnTouchListener(this);
        // The header height is the status bar height plus ds64, so the header clears the
        // translucent status bar this fragment asks for.
        mSmartRefreshLayout.setRefreshHeader(new com.baidu.nani.widget.refresh.header.VideoRefreshHeader(getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                ActivityHelper.getStatusBarHeight() + ResourceUtil.getDimensionPixelSize(R.dimen.ds64));
        mSmartRefreshLayout.setRefreshFooter(new com.baidu.nani.widget.refresh.footer.VideoRefreshFooter(getContext()), ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtil.getDimensionPixelSize(R.dimen.ds246));
        // The header can be dragged to three times its height, the footer only slightly past its
        // own.
        mSmartRefreshLayout.setHeaderMaxDragRate(3.0f);
        mSmartRefreshLayout.setFooterMaxDragRate(1.03f);
        mSmartRefreshLayout.setOnRefreshListener((OnRefreshListener) refreshlayout -> listPresenter.refresh());
        mSmartRefreshLayout.setOnLoadMoreListener(this);
        // Constructed only for what its constructor does with the layout and this fragment; no
        // reference is kept.
        new com.baidu.nani.home.view.RefreshController(mSmartRefreshLayout, this);

        // Presenters are attached after the views are wired, so their callbacks find a configured
        // pager.
        listPresenter.attachView(this);
        commentPresenter.setCallback(rewardCallback);
        videoPresenter.attachView(new com.baidu.nani.videoplay.view.DefaultVideoPlayView());

        onGroupShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Passes the new visibility to the adapter (with the current page), to the reward
        // presenter and to the video presenter. The adapter step is skipped until onDataLoaded has
        // created it.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;

        if (pagerAdapter != null) {
            pagerAdapter.setUserVisible(visibleToUser, mVerticalViewPager.getCurrentItem());
        }
        commentPresenter.setUserVisible(visibleToUser);

        if (visibleToUser) {
            videoPresenter.onResume();
        } else {
            videoPresenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        commentPresenter.onResume();
        // Resets the virtual-key flag, then re-checks the layout through onVirtualKeyChange, which
        // does not read its envelope.
        ActivityHelper.sVirtualKeyHidden = false;
        onVirtualKeyChange(null);
        videoPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        commentPresenter.onPause();
        videoPresenter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes pending posts of the two field runnables so they do not run after the view is
        // gone.
        MainHandler.getInstance().removeCallbacks(hideLoadingRunnable);
        MainHandler.getInstance().removeCallbacks(resumeVideoRunnable);
    }

    @Override
    public void onDestroy() {
        // Presenters are destroyed before super.onDestroy.
        if (commentPresenter != null) {
            commentPresenter.destroy();
        }
        if (listPresenter != null) {
            listPresenter.destroy();
        }
        if (videoPresenter != null) {
            videoPresenter.destroy();
        }
        super.onDestroy();
    }

    @OnClick
    public void onFocusClick() {
    }

    @Override
    public void autoRefresh() {
        // A refresh already in progress is left alone; otherwise the refresh starts after 100 ms.
        if (!mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.autoRefresh(100);
        }
    }

    @Override
    public void onLoadComplete(int count, boolean isHotpot) {
        isRequesting = false;
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.finishRefresh();
            if (NetworkUtil.isNetConnected()) {
                if (isLoadingMore && !isHotpot && count > 0 && mVerticalViewPager != null
                        && (mVerticalViewPager.getAdapter() instanceof VideoPlayPagerAdapter)
                        && mVerticalViewPager.getCurrentItem() == (mVerticalViewPager.getAdapter().getCount() - 1)) {
                    mLoadingFocusView.setVisibility(View.VISIBLE);
                }
                mSmartRefreshLayout.finishLoadMore();
                mSmartRefreshLayout.resetNoMoreData();
                isLoadingMore = false;
            }
        }

    }

    @Override
    public void onDataLoaded(List<CardList> data, int totalCount, boolean isHotpot) {
        if (ListUtils.isListEmpty(data)) {
            return;
        }
        boolean isResetItem = mVerticalViewPager != null && mVerticalViewPager.getCurrentItem() == 0
                && pagerAdapter != null && mVerticalViewPager != null
                && pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem()) != null
                && pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem()).getCurrentIndex() == 0;
        boolean isAdapterExisted = true;
        // The adapter is created on the first non-empty data, or again if the pager has lost its
        // adapter. It is also registered as a page-change listener.
        if (pagerAdapter == null || (mVerticalViewPager != null && mVerticalViewPager.getAdapter() == null)) {
            isAdapterExisted = false;
            pagerAdapter = new AggregationListAdapter(getChildFragmentManager());
            pagerAdapter.setCallback((AggregationListAdapter.Callback) this);
            pagerAdapter.setVideoPlayListener((VideoPlayListener) this);
            mVerticalViewPager.addOnPageChangeListener(pagerAdapter);
            mVerticalViewPager.setAdapter(pagerAdapter);
        }

        pagerAdapter.setData(data, totalCount);
        if (isHotpot) {
            // If the pager is already on page 0, setCurrentItem(0) would not move it, so a fake
            // drag nudges it to settle again.
            if (isAdapterExisted && mVerticalViewPager.getCurrentItem() == 0) {
                resetPagerPosition();
            }
            mVerticalViewPager.setCurrentItem(0, true);
            if (isResetItem) {
                pagerAdapter.resetGroup(mVerticalViewPager.getCurrentItem());
            }
        }
        // Reapplies the visibility state so the page current after the update gets it.
        pagerAdapter.setUserVisible(visibleToUser, mVerticalViewPager.getCurrentItem());

        // One second after the data arrives, this removes the background that
        // showLoadingBackground sets.
        MainHandler.getInstance().postDelayed(() -> ResourceUtil.setBackground(mVerticalViewPager, null), 1000);
    }

    @Override
    public void onRefreshEmpty() {
        // When the refresh is empty, an offline state gets its own message; otherwise the
        // empty-result toast is shown.
        if (!NetworkUtil.isNetConnected()) {
            ToastUtil.showToast(R.string.no_net);
        } else {
            ToastUtil.showToast(R.string.refresh_empty);
        }
    }

    @Override
    public void onLoadMoreEmpty() {
        // Only loads the user asked for through the footer produce a toast.
        if (isLoadingMore) {
            ToastUtil.showToast(R.string.load_more_empty);
        }
    }

    @Override
    public void scheduleNextVideo(int pendingCount, boolean isHotpot) {
        if (isLoadingMore && !isHotpot && pendingCount > 0 && visibleToUser && mVerticalViewPager != null) {
            int currentItem = mVerticalViewPager.getCurrentItem();
            if ((mVerticalViewPager.getAdapter() instanceof VideoPlayPagerAdapter)
                    && currentItem == (mVerticalViewPager.getAdapter().getCount() - 1)) {
                // Moves on to the first newly loaded video once playback reports back
                pendingVideoRunnable = () -> {
                    if (!isHotpot && pendingCount > 0 && visibleToUser && mVerticalViewPager != null
                            && (mVerticalViewPager.getAdapter() instanceof VideoPlayPagerAdapter)) {
                        int currentItem2 = mVerticalViewPager.getCurrentItem();
                        if (currentItem2 == (mVerticalViewPager.getAdapter().getCount() - pendingCount - 1)) {
                            if ((currentItem2 + 1) < mVerticalViewPager.getAdapter().getCount()) {
                                mVerticalViewPager.setCurrentItem(currentItem2 + 1);
                                VideoPlayPagerAdapter adapter = (VideoPlayPagerAdapter) mVerticalViewPager.getAdapter();
                                VideoPlayFragment fragment = adapter.getFragment(currentItem2 + 1);
                                if (fragment != null) {
                                    fragment.startPlay();
                                }
                            }
                        }
                    }
                    pendingVideoRunnable = null;
                };
            }
        }
    }

    @Override
    public void showLoadingBackground() {
        mVerticalViewPager.setBackgroundResource(R.drawable.bg_play_video_loading);
    }

    @Override
    public void resetPager() {
        resetPagerPosition();
    }

    // Nudges the pager with a short fake drag so it settles on its current page again
    private void resetPagerPosition() {
        // beginFakeDrag returns false while a real drag is in progress, and then nothing happens.
        // The +100 and -100 pixel moves cancel out, leaving the same page.
        if (mVerticalViewPager.beginFakeDrag()) {
            mVerticalViewPager.fakeDragBy(100.0f);
            mVerticalViewPager.fakeDragBy(-100.0f);
            mVerticalViewPager.endFakeDrag();
        }
    }

    @Override
    public int getCurrentPosition() {
        return mVerticalViewPager.getCurrentItem();
    }

    @Override
    public void onGroupAttached(AggregationGroupFragment fragment) {
        onGroupHidden();
        if (fragment != null) {
            mVerticalViewPager.removeOnPageChangeListener(fragment.getPageChangeListener());
            mVerticalViewPager.addOnPageChangeListener(fragment.getPageChangeListener());
        }
    }

    @Override
    public void onGroupDetached(AggregationGroupFragment fragment) {
        if (fragment != null) {
            mVerticalViewPager.removeOnPageChangeListener(fragment.getPageChangeListener());
        }
    }

    private void onGroupShown() {

    }

    private void onGroupHidden() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.positionOffset = positionOffset;
        if (pendingPageSwitch && mVerticalViewPager != null) {
            if (position == mVerticalViewPager.getCurrentItem()
                    && positionOffset <= 0.2) {
                preloadAdjacentGroup(true);
            } else if (position == mVerticalViewPager.getCurrentItem() - 1
                    && positionOffset >= 0.8) {
                preloadAdjacentGroup(false);
            }
        }
        pendingPageSwitch = false;
    }

    private void preloadAdjacentGroup(boolean isScrollToNext) {
        if (mVerticalViewPager == null || pagerAdapter == null) {
            return;
        }
        int currentPosition = mVerticalViewPager.getCurrentItem();
        AggregationGroupFragment currentFragment = pagerAdapter.getFragment(currentPosition);
        // Neighbours are prepared only when the current group has been scrolled horizontally.
        if (currentFragment != null && currentFragment.isScrolledHorizontally()) {
            AggregationGroupFragment currentNextFragment = pagerAdapter.getFragment(currentPosition + 1);
            AggregationGroupFragment currentPreviousFragment = pagerAdapter.getFragment(currentPosition - 1);
            if (isScrollToNext && currentNextFragment != null) {
                currentNextFragment.prepareShow();
            } else if (!isScrollToNext && currentPreviousFragment != null) {
                currentPreviousFragment.prepareShow();
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The newly selected group becomes the target of the pager's horizontal scroll events.
        if (pagerAdapter != null) {
            pagerAdapter.setCurrentPosition(position);
        }
        if (pagerAdapter != null && mVerticalViewPager != null) {
            AggregationGroupFragment f = pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            mVerticalViewPager.setOnAggregationHorizontalScrollListener(f);
        }


        if (listPresenter != null && pagerAdapter != null && pagerAdapter.shouldLoadMore(position)) {
            // While a request is pending or the device is offline, this returns early, which also
            // skips the preload below.
            if (isRequesting || !NetworkUtil.isNetConnected()) {
                return;
            }
            listPresenter.loadMore();
            isRequesting = true;
        }
        // Preloads once the user is within the last four pages. Example: with 20 pages, positions
        // 16 to 19 trigger it.
        if (listPresenter != null && pagerAdapter != null && position >= (pagerAdapter.getCount() - 4)) {
            listPresenter.preload(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE
                && state == ViewPager.SCROLL_STATE_DRAGGING
                && ConfigManager.getInstance().isEnabled() && listPresenter != null) {
            listPresenter.onStartDrag();
        }

        pendingPageSwitch = (state == ViewPager.SCROLL_STATE_DRAGGING
                && scrollState == ViewPager.SCROLL_STATE_IDLE);
        scrollState = state;

        // Once scrolling stops, the groups on either side of the current page reset their
        // positions.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int currentPosition = mVerticalViewPager.getCurrentItem();
            AggregationGroupFragment nextFragment = pagerAdapter.getFragment(currentPosition + 1);
            AggregationGroupFragment previousFragment = pagerAdapter.getFragment(currentPosition - 1);
            if (nextFragment != null) {
                nextFragment.resetPosition();
            }
            if (previousFragment != null) {
                previousFragment.resetPosition();
            }
        }

    }

    @Override
    public void onDeterminePage(int position) {
        // When the pager settles on a different page, the current group is told it is being left.
        // If it was scrolled horizontally, the target group is also prepared.
        if (mVerticalViewPager != null && position != mVerticalViewPager.getCurrentItem()
                && pagerAdapter != null
                && pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
            pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem()).onPageLeave();
        }
        if (mVerticalViewPager != null && position != mVerticalViewPager.getCurrentItem()
                && pagerAdapter != null) {
            AggregationGroupFragment currentFragment =
                    pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem());
            if (currentFragment != null && currentFragment.isScrolledHorizontally()) {
                AggregationGroupFragment nextFragment = pagerAdapter.getFragment(position);
                if (nextFragment != null) {
                    nextFragment.prepareShow();
                }
            }
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // isLoadingMore is set even when a request is already pending, so that request's
        // completion is treated as a user-triggered load.
        isLoadingMore = true;
        if (!isRequesting && NetworkUtil.isNetConnected()) {
            listPresenter.loadMore();
            isRequesting = true;
        }
    }

    @Override
    public void onFirstFrameRendered() {
        if (pendingVideoRunnable != null) {
            pendingVideoRunnable.run();
        }
        MainHandler.getInstance().postDelayed(hideLoadingRunnable, 100);
    }

    @Override
    public void onVideoLoadStart() {
        mLoadingFocusView.setVisibility(View.VISIBLE);
        if (pendingVideoRunnable != null) {
            pendingVideoRunnable.run();
        }
    }

    @Override
    public void onTouchDown() {
        // Touches go to the current group only while the pager is idle, so the group does not see
        // gestures made during a vertical scroll.
        if (getCurrentGroupFragment() != null
                && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            getCurrentGroupFragment().onTouchDown();
        }
    }

    @Override
    public void onTouchMove(float x, float y) {
        if (getCurrentGroupFragment() != null
                && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            getCurrentGroupFragment().onTouchMove(x, y);
        }
    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void onTouchUp() {
        if (getCurrentGroupFragment() != null
                && scrollState == ViewPager.SCROLL_STATE_IDLE) {
            getCurrentGroupFragment().onTouchUp();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On release or cancel, the settle sample is cleared and a check is scheduled in 100 ms.
        // The method returns false, so the pager still handles the event.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleOffset = 0;
                MainHandler.getInstance().removeCallbacks(autoSettleRunnable);
                MainHandler.getInstance().postDelayed(autoSettleRunnable, 100);
                break;
            default:
                break;
        }
        return false;
    }

    // Samples the scroll offset twice; if it did not move in between, switches the page
    private Runnable autoSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first run samples 0.3. If the offset still reads 0.3 after 100 ms, the
            // pager has stalled mid-scroll, so it moves to the next page, or to the previous page
            // when on the last one. A different reading abandons the check. An offset of 0 counts
            // as no sample, so the check re-posts itself.
            if (settleOffset == 0) {
                settleOffset = positionOffset;
                MainHandler.getInstance().removeCallbacks(autoSettleRunnable);
                MainHandler.getInstance().postDelayed(autoSettleRunnable, 100);
            } else if (settleOffset == positionOffset) {
                int currentItem = mVerticalViewPager.getCurrentItem();
                if (currentItem < (pagerAdapter.getCount() - 1)) {
                    currentItem++;
                } else if (currentItem > 0) {
                    currentItem--;
                }
                mVerticalViewPager.setCurrentItem(currentItem);
                settleOffset = 0;
            } else {
                settleOffset = 0;
            }
        }
    };

    private AggregationGroupFragment getCurrentGroupFragment() {
        // Returns null when there is no adapter or no fragment at the current page.
        if (mVerticalViewPager != null && pagerAdapter != null
                && pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem()) != null) {
            return pagerAdapter.getFragment(mVerticalViewPager.getCurrentItem());
        }
        return null;
    }

    private Runnable resumeVideoRunnable = () -> {
        // Posted by rewardCallback one second after a resume request.
        if (commentPresenter != null) {
            commentPresenter.resumeTiming();
        }
    };

    @Override
    public VideoPlayController getVideoPlayController() {
        // Created on first request and reused after that.
        if (videoPlayController == null) {
            videoPlayController = new VideoPlayController(getContext());
        }
        return videoPlayController;
    }

    @com.baidu.nani.corelib.event.annotation.Receiver(action = 169,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        // Ignores envelopes without an Integer group index and passes a valid index to the list
        // presenter for deletion.
        if (envelope == null || listPresenter == null || !(envelope.readObject("del_video_group_index") instanceof Integer)) {
            return;
        }
        int groupIndex = (int) envelope.readObject("del_video_group_index");
        listPresenter.deleteGroup(groupIndex);
    }

    @com.baidu.nani.corelib.event.annotation.Receiver(action = 115,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onJumpCommentEvent(Envelope envelope) {
        if (commentPresenter != null) {
            commentPresenter.onJumpComment();
        }
    }

    @com.baidu.nani.corelib.event.annotation.Receiver(action = 111,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onEventCommentStatus(Envelope envelope) {
        // Only a String status is forwarded.
        if (envelope == null || !(envelope.readObject("comment_status_key") instanceof String)) {
            return;
        }
        String status = (String) envelope.readObject("comment_status_key");
        if (commentPresenter != null) {
            commentPresenter.onCommentStatusChanged(status);
        }
    }

    @com.baidu.nani.corelib.event.annotation.Receiver(action = 2,
            priority = Priority.Normal, thread = ThreadModel.Main)
    public void onNetChangeEvent(Envelope envelope) {
        // Stops both the refresh and load-more indicators when this event arrives.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
    }

    @Receiver(action = 11,
            priority = Priority.Urgent, thread = ThreadModel.Main)
    public void onLogoutEvent(Envelope envelope) {
        // Refreshes the list unless a refresh is already running.
        autoRefresh();
    }

    @Receiver(action = 146, priority = Priority.Normal,
            thread = ThreadModel.Main)
    public void onVirtualKeyChange(Envelope envelope) {
        // A rate of 0.5 or less shows the bottom view, and anything higher hides it. Example: a
        // rate of 0.3 makes it visible. A missing view or missing layout params skips the change.
        ActivityHelper.checkVirtualKey(getContext(), (float rate) -> {
            if (mVideoPlayBottomView == null || mVideoPlayBottomView.getLayoutParams() == null) {
                return;
            }
            if (rate <= 0.5f) {
                mVideoPlayBottomView.setVisibility(View.VISIBLE);
            } else {
                mVideoPlayBottomView.setVisibility(View.GONE);
            }
        });
    }

}
