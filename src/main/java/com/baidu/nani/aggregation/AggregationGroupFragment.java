/*
 * Shows one group of video cards as two linked horizontal views: a pager of video play fragments
 * and, below it, a RecyclerView strip of card thumbnails. Card data flows from a presenter-backed
 * provider into setCardList. That method feeds both adapters, the info layout and the end-of-group
 * footer. Picking a thumbnail moves the pager, and settling on a page scrolls and highlights the
 * strip. Scrolling the strip, dragging, moving near the last page or pulling past it asks the
 * provider for more cards, gated by its loading flags and network state. Scroll state from the
 * pager, from the listener returned by getPageChangeListener and from the surrounding horizontal
 * layout decides which taps and gestures reach the current video fragment.
 */
package com.baidu.nani.aggregation;

import android.os.Bundle;
import android.support.v4.view.HorizontalViewPager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.nani.R;
import com.baidu.nani.aggregation.adapter.CardAdapter;
import com.baidu.nani.aggregation.adapter.VideoPagerAdapter;
import com.baidu.nani.aggregation.contract.CardListContract;
import com.baidu.nani.aggregation.data.CardList;
import com.baidu.nani.aggregation.data.RecommendInfo;
import com.baidu.nani.aggregation.presenter.CardListPresenter;
import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.event.annotation.Receiver;
import com.baidu.nani.corelib.event.strategy.Priority;
import com.baidu.nani.corelib.event.strategy.ThreadModel;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.corelib.util.MainHandler;
import com.baidu.nani.corelib.util.ActivityHelper;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;
import com.baidu.nani.corelib.view.FixLinearLayoutManager;
import com.baidu.nani.corelib.widget.SlideHelper;
import com.baidu.nani.corelib.widget.recyclerview.SpaceItemDecoration;
import com.baidu.nani.foundation.media.player.VideoController;
import com.baidu.nani.home.holder.DataHolder;
import com.baidu.nani.videoplay.VideoPlayFragment;
import com.baidu.nani.videoplay.callback.VideoPlayDialogCallback;
import com.baidu.nani.videoplay.callback.VideoPlayHost;
import com.baidu.nani.videoplay.callback.VideoPlayable;
import com.baidu.nani.widget.AggregationDebugLayout;
import com.baidu.nani.widget.AggregationGroupViewPager;
import com.baidu.nani.widget.AggregationInfoLayout;
import com.baidu.nani.widget.AggregationListViewPager;
import com.baidu.nani.widget.SmartHorizontalLayout;

/**
 * Registers itself as the listener for the pager, the strip's touches, thumbnail clicks, the
 * provider's view callbacks and the horizontal layout. It also serves as the video controller and
 * host, so most callbacks either forward to the current page's fragment or update the shared
 * scroll-state fields.
 */
public class AggregationGroupFragment extends BaseFragment implements HorizontalViewPager.OnDeterminePageListener, ViewPager.OnPageChangeListener,
        View.OnTouchListener, CardAdapter.OnCardClickListener, CardListContract.CardListView, SlideHelper.SlideCallback,
        VideoController, VideoPlayHost, AggregationDebugLayout.DebugCallback,
        AggregationInfoLayout.OnAggregationItemClickListener, AggregationListViewPager.OnViewClickListener,
        SmartHorizontalLayout.OnScrollOverListener, SmartHorizontalLayout.OnScrollStateChangedListener {
    /**
     * Its current item is the index that every current-fragment lookup, preload and neighbour
     * query is based on.
     */
    @BindView(R.id.vp_horizontal_aggregation)
    AggregationGroupViewPager mHorizontalViewPager;
    @BindView(R.id.layout_horizontal_smart)
    SmartHorizontalLayout mSmartHorizontalLayout;
    @BindView(R.id.layout_aggregation_info)
    AggregationInfoLayout mAggregationInfoLayout;
    @BindView(R.id.rv_aggregation_group)
    RecyclerView mRecyclerView;
    /**
     * Visible only once the group is exhausted; onScrollOver and onHorizontalStateChanged read its
     * visibility as the "no more cards" flag.
     */
    @BindView(R.id.txt_horizontal_smart_footer)
    TextView mFooterTextView;
    @BindView(R.id.layout_aggregation_group_info)
    View mBottomLayout;
    /**
     * Created lazily in setCardList. updateGroup, reset, showFooter and the load helpers
     * dereference it, so they assume setCardList has already run with a non-null recommendInfo.
     */
    private CardAdapter adapter;
    private VideoPagerAdapter pagerAdapter;
    private CardListContract.CardListProvider cardListProvider;
    private VideoPlayDialogCallback videoPlayDialogCallback;
    /**
     * Position of this group in the outer list; reset sets it to -1, and it is sent with delete
     * events and stats.
     */
    private int groupIndex;
    /**
     * Cap on the cards in a group. Once the list reaches it, the loading row is hidden, and in
     * updateGroup the provider is marked as having no more.
     */
    private int maxNumber = 8;
    /**
     * Set only by a drag that starts from rest, and cleared again at the end of the next
     * onPageScrolled.
     */
    private boolean userDragging = false;
    private boolean visibleToUser;
    /**
     * scrollState comes from the pager listener on this fragment; pagerScrollState comes from the
     * listener returned by getPageChangeListener. The gesture gates and resumeAfterVisible require
     * both to be idle.
     */
    private int scrollState;
    private int pagerScrollState;
    /**
     * Set by setVerticalVisiblePosition; when it equals groupIndex, isPageSelectable allows
     * selection even while the fragment is not user-visible.
     */
    private int verticalVisiblePosition;
    private boolean navigationPending;
    private float touchDownX;
    /**
     * State reported by SmartHorizontalLayout; any non-zero value locks scrolling and blocks
     * forwarded gestures.
     */
    private int horizontalState;
    /**
     * Raised whenever the horizontal layout leaves state 0, and lowered by resetScrollTask 200 ms
     * after it returns to 0.
     */
    private boolean scrollSuppressed;

    private boolean paused;
    /**
     * Last positionOffset from the listener returned by getPageChangeListener; gestures pass only
     * when it is exactly 0 or 1, that is, when that pager is at rest.
     */
    private float pageOffset;
    /**
     * Strip scroll handler. The load threshold is the item count minus 3 while the loading row is
     * shown, and minus 2 otherwise. For example, with a count of 12 and loading shown,
     * loadNextPage runs when the last visible position is exactly 9.
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (recyclerView != null && (recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = layoutManager.findLastVisibleItemPosition();
                if (last == AggregationGroupFragment.this.adapter.getItemCount() - (AggregationGroupFragment.this.adapter.isShowLoading() ? 3 : 2)) {
                    AggregationGroupFragment.this.loadNextPage();
                }
            }
            // Zero-delta callbacks, which RecyclerView sends after a layout pass, must not trigger
            // a load attempt; only real movement does.
            if (!(dx == 0 && dy == 0)) {
                AggregationGroupFragment.this.refreshAdapterState();
            }
        }
    };
    /**
     * Handed out through getPageChangeListener so another pager can report to this fragment. It
     * records the offset and state used by the gesture gates and tells mHorizontalViewPager
     * whether scrolling is in progress.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            AggregationGroupFragment.this.pageOffset = positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            AggregationGroupFragment.this.onPageSettled();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            AggregationGroupFragment.this.pagerScrollState = state;
            AggregationGroupFragment.this.mHorizontalViewPager.setScrolling(AggregationGroupFragment.this.pagerScrollState != ViewPager.SCROLL_STATE_IDLE);
        }
    };
    /**
     * Posted by onHorizontalStateChanged and removed in onDestroyView, so it never runs after the
     * view is torn down.
     */
    private Runnable resetScrollTask = () -> scrollSuppressed = false;

    public static AggregationGroupFragment newInstance() {
        return new AggregationGroupFragment();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        this.cardListProvider = new CardListPresenter();
        Bundle bundle = getArguments();
        this.groupIndex = bundle.getInt("group_index");
        String key = bundle.getString("video_card_list");
        this.maxNumber = bundle.getInt("video_card_max_number", 8);
        CardList cardList = (CardList) DataHolder.get(key);
        if (this.cardListProvider != null) {
            this.cardListProvider.updateCardList(cardList);
        }
    }

    @Override
    protected boolean shouldRetainView() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_aggregation_video_group;
    }

    @Override
    protected void initViews() {
        this.mHorizontalViewPager.setOnDeterminePageListener(this);
        this.mHorizontalViewPager.addOnPageChangeListener(this);
        this.mHorizontalViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.mHorizontalViewPager.setOnViewClickListener(this);
        this.mSmartHorizontalLayout.setOnScrollOverListener(this);
        this.mSmartHorizontalLayout.setOnScrollStateChangedListener(this);
        // The strip is horizontal and unreversed, so the "last visible position" in
        // recyclerScrollListener is the rightmost thumbnail.
        this.mRecyclerView.setLayoutManager(new FixLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.mRecyclerView.addItemDecoration(new SpaceItemDecoration(ResourceUtil.getDimension(R.dimen.ds12), true));
        this.mRecyclerView.addOnScrollListener(this.recyclerScrollListener);
        // A touch listener sees each event before the RecyclerView handles it, which lets onTouch
        // watch for rightward moves.
        this.mRecyclerView.setOnTouchListener(this);
        this.mAggregationInfoLayout.setOnAggregationItemClickListener(this);
        this.cardListProvider.attachView(this);
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (this.pagerAdapter != null) {
            int currentItem = this.mHorizontalViewPager.getCurrentItem();
            this.pagerAdapter.setUserVisible(isVisibleToUser, currentItem, this.groupIndex);
            if (this.visibleToUser && !NetworkUtil.isNetConnected() && this.adapter != null && this.adapter.isShowLoading()) {
                this.adapter.setShowLoading(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the virtual key bar on every resume; onVirtualKeyChange ignores its envelope,
        // so passing null is fine.
        onVirtualKeyChange(null);
        this.paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
    }

    /**
     * Rebinds this fragment to another group. The load state is set before updateCardList so the
     * provider's callback sees it. For example, with maxNumber 8 and 8 cards, setNoMore runs; with
     * 5 cards, the load state is reset. cardList must be non-null.
     */
    public void updateGroup(CardList cardList, int maxNumber, int groupIndex) {
        this.groupIndex = groupIndex;
        this.maxNumber = maxNumber;
        if (this.cardListProvider != null) {
            this.adapter.setShowLoading(false);
            if (ListUtils.size(cardList.list) >= this.maxNumber) {
                this.cardListProvider.setNoMore();
            } else {
                this.cardListProvider.resetLoadState();
            }
            this.cardListProvider.updateCardList(cardList);
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setGroupIndex(this.groupIndex);
        }
    }

    /**
     * Prepares the fragment for reuse: back to page 0, strip at the start, footer and loading row
     * hidden, load state cleared.
     */
    public void reset() {
        this.groupIndex = -1;
        if (!(this.mHorizontalViewPager == null || this.mHorizontalViewPager.getAdapter() == null || this.mHorizontalViewPager.getAdapter().getCount() <= 0)) {
            this.mHorizontalViewPager.setCurrentItem(0);
        }
        if (!(this.mRecyclerView == null || this.mRecyclerView.getAdapter() == null || this.mRecyclerView.getAdapter().getItemCount() <= 0)) {
            // The listener is detached around the jump so scrolling to position 0 cannot fire
            // onScrolled and start a load.
            this.mRecyclerView.removeOnScrollListener(this.recyclerScrollListener);
            this.mRecyclerView.scrollToPosition(0);
            this.mRecyclerView.addOnScrollListener(this.recyclerScrollListener);
        }
        if (this.pagerAdapter != null) {
            this.pagerAdapter.reset();
        }
        this.mFooterTextView.setVisibility(View.INVISIBLE);
        this.adapter.setShowLoading(false);
        this.cardListProvider.resetLoadState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainHandler.getInstance().removeCallbacks(this.resetScrollTask);
    }

    @Override
    public void setCardList(CardList cardList, boolean showLoading) {
        if (cardList != null && cardList.recommendInfo != null) {
            if (this.adapter == null) {
                this.adapter = new CardAdapter(this);
                this.mRecyclerView.setAdapter(this.adapter);
            }
            this.adapter.setData(cardList.list);
            // The loading row appears only when it is requested and the group is below the cap.
            // For example, with max 8: 5 cards and showLoading true shows it, while 8 cards hides
            // it.
            this.adapter.setShowLoading(ListUtils.size(cardList.list) < this.maxNumber && showLoading);
            if (this.pagerAdapter == null) {
                this.pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), this.groupIndex);
                this.pagerAdapter.setOnItemSelectListener(position -> {
                    onPageSettled();
                });
                this.pagerAdapter.setVideoPlayHost(this);
                this.pagerAdapter.setDialogCallback(this.videoPlayDialogCallback);
                this.mHorizontalViewPager.addAdapter(this.pagerAdapter);
                this.mHorizontalViewPager.setAdapter(this.pagerAdapter);
            }
            this.pagerAdapter.setData(cardList.list, cardList.recommendInfo.cardType);
            // Re-sent after every data change so the current page learns its visibility and index
            // again.
            this.pagerAdapter.setUserVisible(this.visibleToUser, this.mHorizontalViewPager.getCurrentItem(), this.groupIndex);
            this.mAggregationInfoLayout.bindRecommendInfo(cardList.recommendInfo);
            // The footer is visible only when the provider has no more cards and no loading
            // was requested. Otherwise it is invisible but keeps its space.
            this.mFooterTextView.setVisibility(this.cardListProvider.hasMore() ? View.INVISIBLE : showLoading ? View.INVISIBLE : View.VISIBLE);
            // Card type "1" gets the club footer text; any other type gets the person text.
            this.mFooterTextView.setText(TextUtils.equals(cardList.recommendInfo.cardType, "1") ? R.string.scroll_2_club : R.string.scroll_2_person);
        }
    }

    @Override
    public void onVideoDeleted(int deleteIndex) {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.resumeVideo();
        }
        refreshAdapterState();
        resetHorizontalScroll();
    }

    @Override
    public void onDeleteGroup() {
        // Posts event 169 with this group's index; the fragment itself does not remove anything.
        Envelope envelope = Envelope.obtain(169);
        envelope.writeObject("del_video_group_index", this.groupIndex);
        TbEvent.post(envelope);
    }

    @Override
    public void showFooter() {
        this.adapter.setShowLoading(false);
        this.mFooterTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCurrentPageIndex() {
        return this.mHorizontalViewPager.getCurrentItem();
    }

    @Override
    public void onVideoPlayError() {
        this.adapter.setShowLoading(false);
        ToastUtil.showToast(R.string.video_play_error_tip);
    }

    @Override
    public void onPagePreselected(int nextPage) {
        VideoPlayFragment currentFragment;
        if (this.mHorizontalViewPager != null && nextPage != this.mHorizontalViewPager.getCurrentItem()) {
            stopCurrentVideo();
            if (!(this.pagerAdapter == null || (currentFragment = this.pagerAdapter.getFragment(this.mHorizontalViewPager.getCurrentItem())) == null || !currentFragment.isPlayStarted())) {
                VideoPlayFragment nextFragment = this.pagerAdapter.getFragment(nextPage);
                if (nextFragment != null) {
                    nextFragment.startPlay();
                }
            }
        }
    }

    @Override
    public boolean onScrollOver() {
        if (this.cardListProvider.isLoading() || this.paused) {
            return false;
        }
        if (!NetworkUtil.isNetConnected()) {
            onVideoPlayError();
            return false;
        } else if (this.mFooterTextView.getVisibility() != View.VISIBLE) {
            loadNextPage();
            return false;
        } else if (this.mFooterTextView.getVisibility() != View.VISIBLE || getCurrentFragment() == null || getCurrentFragment().getIndex() != this.pagerAdapter.getCount() - 1 || this.cardListProvider == null || this.cardListProvider.isLoading() || this.cardListProvider.getCardList() == null || this.cardListProvider.getCardList().recommendInfo == null) {
            return false;
        } else {
            openRecommendPage(this.cardListProvider.getCardList().recommendInfo, true);
            return true;
        }
    }

    @Override
    public void onItemClick(RecommendInfo recommendInfo) {
        openRecommendPage(recommendInfo, false);
    }

    @Override
    public boolean isScrollLocked() {
        return this.horizontalState != 0;
    }

    @Override
    public void onCardSelected(int position) {
        if (position != this.adapter.getSelectedPosition()) {
            syncAdapterPosition(position);
            this.mHorizontalViewPager.setCurrentItem(position, true);
            reportCardStats(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.userDragging && this.mHorizontalViewPager != null) {
            VideoPlayFragment currentFragment = getCurrentFragment();
            if (currentFragment == null || !currentFragment.isPlayStarted()) {
                return;
            }
            if (position == this.mHorizontalViewPager.getCurrentItem() - 1 && positionOffset >= 0.8) {
                VideoPlayFragment leftFragment = getFragmentAt(position);
                if (leftFragment != null) {
                    leftFragment.startPlay();
                }
            } else if (position == this.mHorizontalViewPager.getCurrentItem() && positionOffset <= 0.2) {
                VideoPlayFragment rightFragment = getFragmentAt(position + 1);
                if (rightFragment != null) {
                    rightFragment.startPlay();
                }
            }
        }
        this.userDragging = false;
    }

    @Override
    public void onPageSelected(int position) {
        this.mRecyclerView.smoothScrollToPosition(position);
        syncAdapterPosition(position);
        onPageSettled();
        if (this.pagerAdapter != null && position == this.pagerAdapter.getCount() - 2) {
            loadNextPage();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only a drag that begins from rest counts as a user drag.
        this.userDragging = state == ViewPager.SCROLL_STATE_DRAGGING && this.scrollState == ViewPager.SCROLL_STATE_IDLE;
        // Any state change, not only a drag, gives refreshAdapterState a chance to load more.
        if (this.userDragging && this.cardListProvider != null && this.cardListProvider.hasMore()) {
            this.cardListProvider.onUserDragStart();
        }
        // Stored after userDragging is computed, so that check compares against the previous
        // state.
        this.scrollState = state;
        refreshAdapterState();
    }

    @Override
    public String getVideoId() {
        // Returns an empty string when no page fragment exists.
        return getCurrentFragment() != null ? getCurrentFragment().getVideoId() : "";
    }

    @Override
    public boolean isVideoPlaying() {
        return getCurrentFragment() != null && getCurrentFragment().isVideoPlaying();
    }

    @Override
    public void pauseVideo() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.resumeVideo();
        }
    }

    @Override
    public void onVideoStop() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onVideoStop();
        }
    }

    @Override
    public void onVideoAttach() {
    }

    @Override
    public void onVideoIdle() {
    }

    @Override
    public void addVideoListener(VideoController.VideoListener listener) {
        // The listener goes to the fragment that is current at the time of the call; none is added
        // if no fragment exists yet.
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.addVideoListener(listener);
        }
    }

    @Override
    public void addVideoStateListener(VideoController.VideoStateListener listener) {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.addVideoStateListener(listener);
        }
    }

    @Override
    public void onSingleTap() {
        if (this.visibleToUser && getCurrentFragment() != null && this.scrollState == ViewPager.SCROLL_STATE_IDLE && this.pagerScrollState == ViewPager.SCROLL_STATE_IDLE && (this.pageOffset == 1.0f || this.pageOffset == 0.0f) && this.horizontalState == 0 && !this.scrollSuppressed) {
            getCurrentFragment().onSingleTap();
        }
    }

    @Override
    public void onScrollEvent(float x, float y) {
        if (this.visibleToUser && getCurrentFragment() != null && this.scrollState == ViewPager.SCROLL_STATE_IDLE && this.pagerScrollState == ViewPager.SCROLL_STATE_IDLE && (this.pageOffset == 1.0f || this.pageOffset == 0.0f) && this.horizontalState == 0 && !this.scrollSuppressed) {
            getCurrentFragment().onScrollEvent(x, y);
        }
    }

    @Override
    public void onDoubleTap() {
        if (this.visibleToUser && getCurrentFragment() != null && this.scrollState == ViewPager.SCROLL_STATE_IDLE && this.pagerScrollState == ViewPager.SCROLL_STATE_IDLE && (this.pageOffset == 1.0f || this.pageOffset == 0.0f) && this.horizontalState == 0 && !this.scrollSuppressed) {
            getCurrentFragment().onDoubleTap();
        }
    }

    @Override
    public boolean isPageSelectable(int currentIndex) {
        return (this.visibleToUser || this.groupIndex == this.verticalVisiblePosition) && getCurrentFragment() != null && (getCurrentFragment().getIndex() == currentIndex || getCurrentFragment().getIndex() + 1 == currentIndex);
    }

    @Override
    public void onHorizontalStateChanged(int state) {
        // Leaving rest (0 to 1) while the footer is hidden starts a load.
        if (this.horizontalState == 0 && state == 1 && this.mFooterTextView.getVisibility() != View.VISIBLE) {
            loadNextPage();
        }
        this.horizontalState = state;
        if (this.horizontalState == 0) {
            // Lift the suppression shortly after the horizontal layout settles.
            MainHandler.getInstance().removeCallbacks(this.resetScrollTask);
            MainHandler.getInstance().postDelayed(this.resetScrollTask, 200);
            return;
        }
        this.scrollSuppressed = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A rightward move from the down point may start a load. Returning false leaves the event
        // to the RecyclerView.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // ACTION_MASK strips the pointer index so multi-touch down and move events still match
            // these cases.
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = motionEvent.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // refreshAdapterState re-checks the provider flags and also requires a network
                // connection before loading.
                if (motionEvent.getX() - this.touchDownX > 0.0f && this.cardListProvider != null && this.cardListProvider.hasMore() && !this.cardListProvider.isLoading()) {
                    refreshAdapterState();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Receiver(action = 9, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVideoPlayDeleteEvent(Envelope envelope) {
        if (envelope != null && this.cardListProvider != null && (envelope.readObject("del_video_thread_id") instanceof String)) {
            int index = this.cardListProvider.findIndex((String) envelope.readObject("del_video_thread_id"));
            if (index != -1) {
                this.cardListProvider.removeCard(index);
            }
        }
    }

    @Receiver(action = 146, priority = Priority.Normal, thread = ThreadModel.Main)
    public void onVirtualKeyChange(Envelope envelope) {
        ActivityHelper.checkVirtualKey(getActivity(), new ActivityHelper.RateCallback() {
            @Override
            public void onRate(float rate) {
                int dimension;
                if (AggregationGroupFragment.this.mBottomLayout != null && AggregationGroupFragment.this.mBottomLayout.getLayoutParams() != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) AggregationGroupFragment.this.mBottomLayout.getLayoutParams();
                    if (rate <= 0.5f) {
                        dimension = ResourceUtil.getDimensionPixelSize(R.dimen.ds32);
                        if (layoutParams.bottomMargin == dimension) {
                            return;
                        }
                        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.ds32);
                    } else {
                        dimension = ResourceUtil.getDimensionPixelSize(R.dimen.ds132);
                        if (layoutParams.bottomMargin == dimension) {
                            return;
                        }
                        layoutParams.bottomMargin = ResourceUtil.getDimensionPixelSize(R.dimen.ds132);
                    }
                    AggregationGroupFragment.this.mBottomLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Public play controls for the host; each acts on the current page only and does nothing when
     * there is no fragment.
     */
    public void stopCurrentVideo() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.stopPlay();
        }
    }

    public boolean isCurrentVideoReady() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        return currentFragment != null && currentFragment.isPlayStarted();
    }

    public void startCurrentVideo() {
        VideoPlayFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.startPlay();
        }
    }

    /**
     * Preloads the current page and both neighbours; prepareFragment skips any page with no
     * fragment.
     */
    public void refreshAdjacentFragments() {
        if (this.mHorizontalViewPager != null) {
            VideoPlayFragment currentFragment = getCurrentFragment();
            prepareFragment(currentFragment);
            VideoPlayFragment previousFragment = getFragmentAt(this.mHorizontalViewPager.getCurrentItem() - 1);
            prepareFragment(previousFragment);
            VideoPlayFragment nextFragment = getFragmentAt(this.mHorizontalViewPager.getCurrentItem() + 1);
            prepareFragment(nextFragment);
        }
    }

    private void prepareFragment(VideoPlayFragment videoPlayFragment) {
        if (videoPlayFragment != null) {
            videoPlayFragment.preload();
        }
    }

    public void refreshPagerAdapter() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.refresh();
        }
    }

    public void resumeAfterVisible() {
        // Resumes only when visible and both pagers are idle. The adapter is still told about the
        // resume whenever the fragment is visible.
        if (this.visibleToUser && this.pagerScrollState == ViewPager.SCROLL_STATE_IDLE && this.scrollState == ViewPager.SCROLL_STATE_IDLE) {
            resumeVideo();
        }
        if (this.pagerAdapter != null && this.visibleToUser) {
            this.pagerAdapter.onResumeAt(this.mHorizontalViewPager.getCurrentItem());
        }
    }

    public CardList getCardList() {
        if (this.cardListProvider != null) {
            return this.cardListProvider.getCardList();
        }
        return null;
    }

    public ViewPager.OnPageChangeListener getPageChangeListener() {
        return this.pageChangeListener;
    }

    public void notifyPageSelected() {
        // Tells the adapter the current page is shown, but only while the fragment is visible.
        if (this.pagerAdapter != null && this.mHorizontalViewPager != null && this.visibleToUser) {
            this.pagerAdapter.notifyShown(this.mHorizontalViewPager.getCurrentItem());
        }
    }

    public void setVideoPlayDialogCallback(VideoPlayDialogCallback videoPlayDialogCallback) {
        // Stored as well as forwarded, so an adapter created later in setCardList receives it.
        this.videoPlayDialogCallback = videoPlayDialogCallback;
        if (this.pagerAdapter != null) {
            this.pagerAdapter.setDialogCallback(this.videoPlayDialogCallback);
        }
    }

    public void setVerticalVisiblePosition(int currentVerticalVisiblePosition) {
        this.verticalVisiblePosition = currentVerticalVisiblePosition;
    }

    public void onPageSettled() {
    }

    /**
     * Null until the view is bound and setCardList has built the pager adapter.
     */
    private VideoPlayFragment getCurrentFragment() {
        if (this.mHorizontalViewPager == null) {
            return null;
        }
        return getFragmentAt(this.mHorizontalViewPager.getCurrentItem());
    }

    private VideoPlayFragment getFragmentAt(int position) {
        if (this.pagerAdapter == null || this.pagerAdapter.getFragment(position) == null) {
            return null;
        }
        return this.pagerAdapter.getFragment(position);
    }

    /**
     * Both the old and new rows are rebound, so the previous card loses its highlight.
     */
    private void syncAdapterPosition(int position) {
        int oldPosition = this.adapter.getSelectedPosition();
        this.adapter.setSelectedPosition(position);
        this.adapter.notifyItemChanged(oldPosition);
        this.adapter.notifyItemChanged(position);
    }

    /**
     * Gated on hasMore. loadNextPage is gated on canLoadMore instead. Both require the provider to
     * be idle and the network connected, and both show the loading row.
     */
    private void refreshAdapterState() {
        if (this.cardListProvider != null && this.cardListProvider.hasMore() && !this.cardListProvider.isLoading() && NetworkUtil.isNetConnected()) {
            this.cardListProvider.loadMore();
            this.adapter.setShowLoading(true);
        }
    }

    private void loadNextPage() {
        if (this.cardListProvider != null && !this.cardListProvider.isLoading() && this.cardListProvider.canLoadMore() && NetworkUtil.isNetConnected()) {
            this.cardListProvider.loadMore();
            this.adapter.setShowLoading(true);
        }
    }

    @Override
    public int getGroupIndex() {
        return this.groupIndex;
    }

    @Override
    public VideoPlayable getTopCallback() {
        if (this.mHorizontalViewPager == null || this.pagerAdapter == null || this.pagerAdapter.getFragment(this.mHorizontalViewPager.getCurrentItem() - 1) == null) {
            return null;
        }
        return this.pagerAdapter.getFragment(this.mHorizontalViewPager.getCurrentItem() - 1);
    }

    @Override
    public VideoPlayable getMiddleCallback() {
        return getCurrentFragment();
    }

    @Override
    public VideoPlayable getBottomCallback() {
        if (this.mHorizontalViewPager == null || this.pagerAdapter == null || this.pagerAdapter.getFragment(this.mHorizontalViewPager.getCurrentItem() + 1) == null) {
            return null;
        }
        return this.pagerAdapter.getFragment(this.mHorizontalViewPager.getCurrentItem() + 1);
    }

    /**
     * The club target wins over the user target when both exist. PAGE_FROM is "11" for a
     * scroll-over, "9" on the first page and "10" otherwise. The user "from" value is "11" on the
     * first page and "13" otherwise, regardless of scroll-over.
     */
    private void openRecommendPage(RecommendInfo recommendInfo, boolean isScrollOver) {
        if (!this.navigationPending) {
            // Ignore repeated taps for a second after opening a page.
            MainHandler.getInstance().postDelayed(() -> navigationPending = false, 1000);
            this.navigationPending = true;
            if (recommendInfo.clubInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("club_id", recommendInfo.clubInfo.club_id);
                if (isScrollOver) {
                    bundle.putString("PAGE_FROM", "11");
                } else if (this.mHorizontalViewPager.getCurrentItem() == 0) {
                    bundle.putString("PAGE_FROM", "9");
                } else {
                    bundle.putString("PAGE_FROM", "10");
                }
                UriRouter.open(getActivity(), "com.baidu.nani://club_detail", bundle);
            } else if (recommendInfo.userItemData != null) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("uid", recommendInfo.userItemData.user_id);
                if (this.mHorizontalViewPager.getCurrentItem() == 0) {
                    bundle2.putString("from", "11");
                } else {
                    bundle2.putString("from", "13");
                }
                UriRouter.open(getActivity(), "com.baidu.nani://usercenter", bundle2);
            }
        }
    }

    private void resetHorizontalScroll() {
        // beginFakeDrag fails while a real drag is in progress, so the one-pixel nudge is skipped
        // then.
        if (this.mHorizontalViewPager.beginFakeDrag()) {
            this.mHorizontalViewPager.fakeDragBy(1.0f);
            this.mHorizontalViewPager.endFakeDrag();
        }
    }

    /**
     * c13283 is sent on every call. c13280 is sent only when a card exists at position. Card type
     * "2" sends fixed obj values; other types send the club id (or "") and the position.
     */
    private void reportCardStats(int position) {
        StatsEvent statisticItem = new StatsEvent("c13283");
        statisticItem.addParam("obj_source", "2");
        statisticItem.addParam("obj_id", "13");
        StatsReporter.report(statisticItem);
        if (this.cardListProvider != null && this.cardListProvider.getCardList() != null && this.cardListProvider.getCardList().recommendInfo != null && ListUtils.getItem(this.cardListProvider.getCardList().list, position) != null) {
            CardList cardList = this.cardListProvider.getCardList();
            StatsEvent item = new StatsEvent("c13280");
            item.addParam("uid", NaniApplication2.getUid());
            item.addParam("tid", ListUtils.getItem(cardList.list, position).thread_id);
            item.addIntParam("obj_locate", this.groupIndex);
            item.addParam("obj_source", "2");
            if ("2".equals(cardList.recommendInfo.cardType)) {
                item.addParam("obj_id", "0");
                item.addParam("obj_type", "0");
                item.addParam("obj_param2", "-1");
            } else {
                item.addParam("obj_id", cardList.recommendInfo.clubInfo != null ? cardList.recommendInfo.clubInfo.club_id : "");
                item.addParam("obj_type", "1");
                item.addIntParam("obj_param2", position);
            }
            StatsReporter.report(item);
        }
    }
}
