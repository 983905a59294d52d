/*
 * A RecyclerView that wraps any adapter it is given in a LoadMoreAdapter whose footer is
 * footerView, and runs the paging state for it. A scroll listener detects when the last visible
 * row plus a preload offset reaches the end and calls onReachBottom. That either requests the next
 * page through tryLoadNextPage, which sets loading, shows the loading UI and calls the page
 * listener, or only shows the load-end prompt. The caller must answer with onLoadFinished or
 * onLoadError to clear loading and update hasMore; until then no new request starts. Footer text
 * setters act only when the footer is a ListFooterView.
 */
package com.baidu.nani.corelib.widget.recyclerview.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nani.corelib.widget.recyclerview.list.ListFooterView;

/**
 * An adapter view with load-more support.
 */
public class RecyclerViewWithLoadingMore extends RecyclerView implements LoadMoreView {

    /**
     * Null until the first setAdapter and replaced by each later call, so the header methods do
     * nothing and getInnerItemCount returns 0 before that.
     */
    private LoadMoreAdapter loadMoreAdapter;
    private View footerView;  // footer view 相关
    /**
     * The footer view cast to LoadMoreUIHandler, or null while load-more is disabled; every paging
     * UI callback goes through it.
     */
    private LoadMoreUIHandler loadMoreHandler;
    private EndlessRecyclerOnScrollListener scrollListener;
    private ItemClickTouchListener itemTouchListener;
    private OnLoadNextPageListener loadNextPageListener;

    private boolean loadMoreEnabled = true;
    /**
     * Set in tryLoadNextPage and cleared only by onLoadFinished or onLoadError; while true, no
     * further page is requested.
     */
    private boolean loading;
    /**
     * Starts false, so the first automatic request fires only when the list is empty and
     * showLoadingForFirstPage is set.
     */
    private boolean hasMore = false;
    private boolean autoLoadMore = true;
    private boolean loadError = false;
    /**
     * Recomputed on each onReachBottom from the inner item count; headers and the footer do not
     * count.
     */
    private boolean listEmpty = true; // listview为空的标志
    private boolean showLoadingForFirstPage = false; // 控制首屏的loading_view

    public RecyclerViewWithLoadingMore(Context context) {
        this(context, null);
    }

    public RecyclerViewWithLoadingMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithLoadingMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor path ends here, so the footer, scroll listener and touch listener
        // exist before any setter runs.
        initView();
    }

    public void setShowLoadingForFirstPage(boolean showLoadingForFirstPage) {
        this.showLoadingForFirstPage = showLoadingForFirstPage;
    }

    /**
     * 设置loadingview可见性
     */
    public void setFooterVisible(boolean visible) {
        // INVISIBLE rather than GONE, so the footer row keeps its space.
        footerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setScrollListener(RecyclerView.OnScrollListener onRecyclerScrollListener) {
        addOnScrollListener(onRecyclerScrollListener);
    }

    public void setOnListLoadNextPageListener(OnLoadNextPageListener loadNextPageListener) {
        this.loadNextPageListener = loadNextPageListener;
    }

    public void setLoadMoreView(View loadMoreView) {
        // The new view must be a LoadMoreUIHandler, because loadMoreHandler is a cast of it.
        if (loadMoreView == null || !(loadMoreView instanceof LoadMoreUIHandler)) {
            throw new RuntimeException("footer can not be null and it must be a LoadMoreUIHandler");
        }
        footerView = loadMoreView;
        loadMoreHandler = loadMoreEnabled ? (LoadMoreUIHandler) footerView : null;
        if (loadMoreAdapter != null) {
            // Rewrapping the inner adapter makes footer holders be created from the new view.
            // Headers added to the previous wrapper are not copied to the new one.
            setAdapter(loadMoreAdapter.getInnerAdapter());
        }
    }

    /**
     * 加载更多 提示
     */
    public void setLoadingEndText(String text) {
        if (footerView instanceof ListFooterView) {
            ((ListFooterView) footerView).setLoadingEndText(text);
        }
    }

    public void setLoadingEndSubText(String text) {
        if (footerView instanceof ListFooterView) {
            ((ListFooterView) footerView).setLoadingEndSubText(text);
        }
    }

    public void setLoadingText(String text) {
        if (footerView instanceof ListFooterView) {
            ((ListFooterView) footerView).setLoadingText(text);
        }
    }

    /**
     * 设置加载更多 动画 显示与消失
     */
    public void setLoadingFooterVisible(int visibility) {
        if (footerView != null) {
            footerView.setVisibility(visibility);
            // Any non-visible value removes the footer row. VISIBLE brings it back only if
            // load-more is enabled.
            if (visibility != VISIBLE) {
                loadMoreAdapter.setShowFooter(false);
            } else {
                loadMoreAdapter.setShowFooter(loadMoreEnabled);
            }
        }
    }

    public void setMarginBottom(int bottomHeight) {
        if (footerView instanceof ListFooterView) {
            ((ListFooterView) footerView).setMarginBottom(bottomHeight);
        }
    }

    public FrameLayout getmFooterContainer() {
        if (footerView instanceof ListFooterView) {
            return ((ListFooterView) footerView).getmFooterContainer();
        }
        // Null whenever the footer is not a ListFooterView.
        return null;
    }

    public void setOnFooterClickListener(OnClickListener l) {
        if (footerView instanceof ListFooterView) {
            ((ListFooterView) footerView).setOnFooterClickListener(l);
        }
    }

    public int getInnerItemCount() {
        return loadMoreAdapter == null ? 0 : loadMoreAdapter.getInnerItemCount();
    }

    public void addHeaderView(View view) {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.addHeaderView(view);
        }
    }

    public void removeHeaderView(View view) {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.removeHeaderView(view);
        }
    }

    public void clearHeaderViews() {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.clearHeaderViews();
        }
    }

    public boolean hasLoadError() {
        return loadError;
    }

    public void onLoadFinished(boolean hasMore, boolean isSuccess) {
        // Clears the loading flag so the next bottom reach can request again; hasMore decides
        // whether it will.
        loadError = false;
        this.loading = false;
        this.hasMore = hasMore;
        if (loadMoreHandler != null) {
            loadMoreHandler.showLoadComplete(this, hasMore, isSuccess);
        }
    }

    public void onLoadError(int errCode, String errMsg) {
        loading = false;
        loadError = true;
        // hasMore is forced true, so the next bottom reach retries the failed page.
        hasMore = true;
        if (loadMoreHandler != null) {
            loadMoreHandler.showError(this, errCode, errMsg);
        }
    }

    @Override
    public final void setAdapter(RecyclerView.Adapter adapter) {
        // The anonymous subclass reads footerView at holder-creation time, so it always uses the
        // current footer view.
        loadMoreAdapter = new LoadMoreAdapter(adapter) {
            @Override
            protected View getFooterView() {
                return footerView;
            }
        };
        // A new wrapper starts with the footer shown; this hides it at once when load-more is
        // disabled.
        loadMoreAdapter.setShowFooter(loadMoreEnabled);
        super.setAdapter(loadMoreAdapter);
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setShowFooter(enableLoadMore);
        }
        // Disabling only hides the footer row and drops the UI callbacks; onReachBottom still
        // reaches tryLoadNextPage and the page listener.
        loadMoreEnabled = enableLoadMore;
        if (loadMoreEnabled) {
            loadMoreHandler = (LoadMoreUIHandler) footerView;
        } else {
            loadMoreHandler = null;
        }
    }

    public void setOnRecycleOnItemListener(OnRecycleItemListener onRecycleOnItemListener) {
        // itemTouchListener is created in initView, so this works at any time after construction.
        itemTouchListener.setItemClickListener(onRecycleOnItemListener);
    }

    /**
     * Called from the constructor through initView, so an override runs before the subclass's own
     * fields are set. Its result is cast to LoadMoreUIHandler straight away.
     */
    protected View createFooterView() {
        return new ListFooterView(getContext());
    }

    private void initView() {
        footerView = createFooterView();
        loadMoreHandler = (LoadMoreUIHandler) footerView;
        scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                onReachBottom();
            }
        };
        addOnScrollListener(scrollListener);

        itemTouchListener = new ItemClickTouchListener(getContext());
        addOnItemTouchListener(itemTouchListener);
        // Overrides whatever visibility createFooterView set, so the footer starts out visible.
        setFooterVisible(true);
    }

    /**
     * 设置提前加载下一页的条目偏移量
     */
    public void setPreload(int preloadCount) {
        if (scrollListener != null) {
            scrollListener.setPreloadIndex(preloadCount);
        }
    }

    private void onReachBottom() {
        // Emptiness is judged by the inner adapter alone, so a list showing only headers counts as
        // empty.
        if (loadMoreAdapter == null || loadMoreAdapter.getInnerAdapter() == null
                || loadMoreAdapter.getInnerAdapter().getItemCount() == 0) {
            listEmpty = true;
        } else {
            listEmpty = false;
        }
        // With autoLoadMore off, reaching the bottom while hasMore is set only shows the load-end
        // prompt; no request is made.
        if (autoLoadMore) {
            tryLoadNextPage();
        } else {
            if (hasMore && loadMoreHandler != null) {
                loadMoreHandler.showLoadEnd(this);
            }
        }
    }

    private void tryLoadNextPage() {
        // Example: not loading, hasMore false, empty list and showLoadingForFirstPage true, so the
        // first page is requested.
        if (!loading && (hasMore || (listEmpty && showLoadingForFirstPage))) {
            loading = true;
            if (loadMoreHandler != null && loadMoreHandler != null) {
                loadMoreHandler.showLoading(this);
            }
            if (loadNextPageListener != null) {
                loadNextPageListener.onLoadNextPage(this);
            }
        }
    }

    /**
     * onScrolled records the last visible adapter position; onScrollStateChanged compares it, plus
     * preloadIndex, with the item count to decide whether to call onLoadMore.
     */
    public abstract static class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
        public enum LayoutManagerType {
            LinearLayout, StaggeredGridLayout, GridLayout
        }

        /**
         * Worked out on the first onScrolled and kept afterwards. GridLayoutManager extends
         * LinearLayoutManager, so grids match the first branch, which uses the same
         * findLastVisibleItemPosition.
         */
        protected LayoutManagerType layoutManagerType;

        private int preloadIndex;

        /**
         * Sized to the span count on the first staggered scroll and reused to receive each span's
         * last visible position.
         */
        private int[] lastPositions;

        private int lastVisibleItem;

        /**
         * previousTotalItemCount and previousPreloadPosition record the values at the last trigger
         * of the first branch, so the same end state does not fire twice through it.
         */
        private int previousTotalItemCount;

        private int previousPreloadPosition;

        private int scrollState = SCROLL_STATE_IDLE;

        public void setPreloadIndex(int preloadIndex) {
            this.preloadIndex = preloadIndex;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            if (layoutManagerType == null) {
                if (manager instanceof LinearLayoutManager) {
                    layoutManagerType = LayoutManagerType.LinearLayout;
                } else if (manager instanceof GridLayoutManager) {
                    layoutManagerType = LayoutManagerType.GridLayout;
                } else if (manager instanceof StaggeredGridLayoutManager) {
                    layoutManagerType = LayoutManagerType.StaggeredGridLayout;
                } else {
                    throw new RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }
            }

            switch (layoutManagerType) {
                case LinearLayout:
                    lastVisibleItem = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                    break;
                case GridLayout:
                    lastVisibleItem = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                    break;
                case StaggeredGridLayout:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
                    if (lastPositions == null) {
                        lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    // Spans can end at different rows, so the largest of the per-span positions is
                    // the last item shown.
                    lastVisibleItem = findMaxPosition(lastPositions);
                    break;
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Uses lastVisibleItem from the latest onScrolled; before any scroll it is still 0.
            scrollState = newState;

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            int visibleItemCount = manager.getChildCount();
            int totalItemCount = manager.getItemCount();

            // Example: last visible 17, preload 3 and 21 rows give a target of 20, which is at
            // least 21 - 1, so a load fires.
            int targetPosition = lastVisibleItem + preloadIndex;

            // The first branch fires once per new total and target on any state change. The second
            // fires again for an unchanged total, for example after a failed or empty page, but
            // only when scrolling settles to idle. The loading flag in tryLoadNextPage stops
            // overlapping requests.
            if (visibleItemCount > 0 && previousPreloadPosition != targetPosition
                    && previousTotalItemCount != totalItemCount && targetPosition >= totalItemCount - 1) {
                onLoadMore();
                previousPreloadPosition = targetPosition;
                previousTotalItemCount = totalItemCount;
            } else if (visibleItemCount > 0 && previousTotalItemCount == totalItemCount
                    && targetPosition >= totalItemCount - 1
                    && scrollState == SCROLL_STATE_IDLE) {
                onLoadMore();
            }
        }

        private int findMaxPosition(int[] lastPositions) {
            int max = lastPositions[0];
            for (int value : lastPositions) {
                if (value > max) {
                    max = value;
                }
            }
            return max;
        }

        public abstract void onLoadMore();
    }
}
