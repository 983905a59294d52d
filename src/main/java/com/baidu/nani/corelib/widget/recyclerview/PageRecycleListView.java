/*
 * A pull-to-refresh, paged RecyclerView list that forwards refresh and load-more gestures to
 * registered PageLoadListeners and turns each page result into footer and status-view changes.
 * Both constructors install two static handlers that read and write this view's flags. A refresh
 * re-enables loadMoreEnabled; a load-more trigger clears it and calls listeners only after a
 * refresh has started and while isEnd is false. Callers report results through onLoadSuccess or
 * onLoadError. Both finish the refresh, pick an empty, error or content view, and update isEnd,
 * whose footer effect is applied 200 ms later.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshView;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreAdapter;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.OnLoadNextPageListener;

import java.util.ArrayList;
import java.util.List;

public class PageRecycleListView extends RecycleListView implements PageLoadView {

    /**
     * Stays true until a refresh starts or setIsFirstLoadData clears it. While it is true,
     * load-more triggers reach no listener.
     */
    private boolean firstLoad;
    /**
     * The list type code passed to ListStatusHelper. It is set by setListType, or by onLoadError
     * to -2 for "-20000" and -1 for any other error.
     */
    private int listType;
    private int lastListType;
    private List<PageLoadListener> listeners;

    private boolean needEndFootView;
    /**
     * Cleared when a next page is requested and set again on refresh. The runnable in setIsEnd
     * reads it to decide whether the full-screen end check may run.
     */
    private boolean loadMoreEnabled;
    //默认加载结束
    private boolean isEnd;
    /**
     * 是否需要全屏的加载结束
     */
    private boolean needFullEnd;
    /**
     * Starting as true means no onLoadMore call happens until a load result or setIsEnd sets isEnd
     * to false.
     */
    private boolean needEmptyView;


    public PageRecycleListView(Context context) {
        super(context);
        firstLoad = true;
        lastListType = 0;
        needEndFootView = true;
        needFullEnd = false;
        loadMoreEnabled = true;
        isEnd = true;
        needEmptyView = true;

        initListeners();

    }

    public PageRecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstLoad = true;
        lastListType = 0;
        needEndFootView = true;
        needFullEnd = false;
        loadMoreEnabled = true;
        isEnd = true;
        needEmptyView = true;

        initListeners();
    }

    public void setNeedEndFootView(boolean needEndFootView) {
        this.needEndFootView = needEndFootView;
    }

    public void setNeedEmptyView(boolean needEmptyView) {
        this.needEmptyView = needEmptyView;
    }

    public void setIsFirstLoadData(boolean isFirstLoadData) {
        firstLoad = isFirstLoadData;
    }

    /**
     * Each handler keeps a reference to this view and updates its private flags directly.
     */
    private void initListeners() {
        setOnRefreshListener(new RefreshHandler(this));
        setOnListLoadNextPageListener(new LoadMoreHandler(this));
    }

    /**
     * 加载结束是否需要判断，最后一个Item能显示出footer
     */
    public void setNeedFullEnd(boolean mNeedFullEnd) {
        this.needFullEnd = mNeedFullEnd;
    }

    public void setIsEnd(final boolean isEnd) {
        this.isEnd = isEnd;
        // The runnable reads the field, not the parameter. If setIsEnd is called again within 200
        // ms, both runs use the latest value.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PageRecycleListView.this.isEnd) {
                    if (needEndFootView) {
                        if (loadMoreEnabled) {
                            // Exceptions in this block, for example from casting an adapter that
                            // is not a LoadMoreAdapter, are caught and ignored, and then no result
                            // is applied.
                            try {
                                // The adapter's last real item is at inner count plus headers
                                // minus one; for example, 2 headers and 10 items give position 11.
                                // If that view is laid out and its bottom is not below this view's
                                // bottom, the whole list fits, so onLoadResult(false, false) is
                                // used and the method returns.
                                if (PageRecycleListView.this.needFullEnd) {
                                    RecyclerView recyclerView = getRefreshView();
                                    LoadMoreAdapter adapter = (LoadMoreAdapter) recyclerView.getAdapter();
                                    int lastItemPosition = adapter.getInnerItemCount() + adapter.getHeaderCount();
                                    View lastView = getLayoutManager().findViewByPosition(lastItemPosition - 1);
                                    if (lastView != null && lastView.getBottom() <= PageRecycleListView.this
                                            .getBottom()) {
                                        //判断，能使用加载结束
                                        PageRecycleListView.this.onLoadResult(false, false);
                                        return;
                                    }
                                }
                                //加载结束
                                PageRecycleListView.this.onLoadResult(false, true);
                            } catch (Exception e) {
                            }
                        } else {
                            PageRecycleListView.this.onLoadResult(false, true);
                        }
                    } else {
                        PageRecycleListView.this.onLoadResult(false, false);
                    }
                } else {
                    PageRecycleListView.this.onLoadResult(true, false);
                }
            }
        }, 200);

    }

    public int getHeaderCount() {
        if (getRecyclerView() != null) {
            RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
            // Any adapter that is not a LoadMoreAdapter reports zero headers.
            if (adapter instanceof LoadMoreAdapter) {
                return ((LoadMoreAdapter) adapter).getHeaderCount();
            }
        }
        return 0;
    }

    /**
     * 处理数据非正常返回
     */
    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // Clearing isEnd before the base handler runs lets load-more triggers reach listeners
        // again, so a failed page can be retried.
        isEnd = false;
        onLoadResult(true, true);
        super.onLoadError(errorCode, errorMessage);
    }

    public void resetState() {

    }

    @Override
    public void reload() {
        completeRefresh(null);
    }

    @Override
    public void addLoadListener(PageLoadListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void showState(int type, boolean isShowEmptyView) {
        lastListType = type;
        // The empty-state look is set for every type. For -1 with isShowEmptyView, the empty view
        // appears only when the adapter has no inner items; if that check throws, the empty view
        // is shown anyway.
        ListStatusHelper.showEmptyState(type, this, null);
        if (type == -1) {
            if (isShowEmptyView) {
                try {
                    if (((LoadMoreAdapter) getRefreshView().getAdapter()).getInnerItemCount() <= 0) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                } catch (Exception e) {
                    if (isShowEmptyView) {
                        showEmpty();
                    } else {
                        showContent();
                    }
                }
            } else {
                showContent();
            }
        } else {
            if (isShowEmptyView) {
                showEmpty();
            } else {
                showContent();
            }
        }
    }

    @Override
    public void showError(int type) {
        ListStatusHelper.showErrorState(type, this, null);
    }

    @Override
    public void onLoadSuccess(boolean isSynchronizationData, boolean isEnd, boolean isLastPage) {
        // The refresh is finished and content shown first, so that for a synchronized last page
        // with no items the later showState call can replace the content with the empty view.
        reload();
        showState(listType, false);
        // Here isEnd holds the interface's hasMore flag, so setIsEnd(!isEnd) ends paging when no
        // more pages exist. Synchronized data that is not the last page always calls
        // setIsEnd(true), whatever hasMore says.
        if (isSynchronizationData) {
            if (isLastPage) {
                if (needEmptyView && isListEmpty()) {
                    showState(listType, true);
                } else {
                    setIsEnd(!isEnd);
                }
            } else {
                setIsEnd(true);
            }
        } else {
            setIsEnd(!isEnd);
        }

        // The loading footer is hidden while the list has no items and shown otherwise.
        if (isListEmpty()) {
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
        }
    }

    @Override
    public void onLoadError(String errorNo, String errorMsg) {
        reload();
        // The string code is passed to the int overload through ParseUtils.parseIntOrDefault with
        // 0 as the fallback; that overload also clears isEnd.
        onLoadError(ParseUtils.parseIntOrDefault(errorNo, 0), errorMsg);
        if (isListEmpty()) {
            // "-20000" selects type -2, which shows the no-network text when isNoNetwork is true.
            if ("-20000".equals(errorNo)) {
                listType = -2;
            } else {
                listType = -1;
            }
            showError(listType);
            if (needEmptyView) {
                showState(listType, true);
            }
        } else {
            // When items are already on screen they stay visible, and no error view replaces them.
            showContent();
        }

        if (isListEmpty()) {
            setLoadingVisible(false);
        } else {
            setLoadingVisible(true);
        }
    }

    private boolean isListEmpty() {
        return getInnerItemCount() == 0;
    }

    public int getListType() {
        return this.listType;
    }

    public void setListType(int type) {
        this.listType = type;
    }

    static class RefreshHandler implements PullRefreshView.OnRefreshListener {

        private PageRecycleListView listView;

        public RefreshHandler(PageRecycleListView listView) {
            this.listView = listView;
        }

        @Override
        public void onPull(float cur) {
        }

        @Override
        public void onRefresh() {
            // A refresh reopens the end-of-list footer check that the runnable in setIsEnd
            // performs.
            listView.loadMoreEnabled = true;
            if (listView.listeners != null) {
                for (PageLoadListener listener : listView.listeners) {
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            }
        }

        @Override
        public void onRefreshStarted(Object header) {
            // Once any refresh has started, load-more triggers may reach listeners.
            listView.firstLoad = false;
        }
    }

    static class LoadMoreHandler implements OnLoadNextPageListener {

        private PageRecycleListView listView;

        public LoadMoreHandler(PageRecycleListView listView) {
            this.listView = listView;
        }

        @Override
        public void onLoadNextPage(View view) {
            listView.loadMoreEnabled = false;
            if (listView.listeners != null) {
                // The next page is requested only after a refresh has started and while isEnd is
                // false; loadMoreEnabled is cleared in every case.
                if (!listView.firstLoad && !listView.isEnd) {
                    for (PageLoadListener listener : listView.listeners) {
                        listener.onLoadMore();
                    }
                }
            }
        }
    }
}
