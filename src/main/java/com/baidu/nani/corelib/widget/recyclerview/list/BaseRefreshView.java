/*
 * Wraps a RecyclerViewWithLoadingMore as the content of a ListStatusView so callers drive one list
 * with paging, footer and header support through a single view. createContentView builds the list
 * through the overridable createListView and keeps it in listView; nearly every other method
 * forwards straight to that list. The same list is returned from getRefreshView, so the status and
 * refresh handling in the base class and the paging calls here act on one RecyclerView.
 */
package com.baidu.nani.corelib.widget.recyclerview.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.nani.corelib.widget.recyclerview.loadmore.LoadMoreView;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.OnLoadNextPageListener;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.OnRecycleItemListener;
import com.baidu.nani.corelib.widget.recyclerview.loadmore.RecyclerViewWithLoadingMore;

public class BaseRefreshView extends ListStatusView implements LoadMoreView {

    /**
     * Set only in createContentView; methods without a null check throw if called before that has
     * run, while the header and notify methods just do nothing.
     */
    protected RecyclerViewWithLoadingMore listView;

    public BaseRefreshView(Context context) {
        this(context, null);
    }

    public BaseRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView() {
        // The list is stored before it is returned, so the forwarding methods and getRefreshView
        // see the same instance the base class installs as content.
        listView = createListView();
        return listView;
    }

    /**
     * Subclasses override this to supply a customised list; whatever it returns becomes both the
     * content view and the refresh target.
     */
    protected RecyclerViewWithLoadingMore createListView() {
        return new RecyclerViewWithLoadingMore(getContext());
    }

    public void setShowLoadingForFirstPage(boolean showLoadingForFirstPage) {
        listView.setShowLoadingForFirstPage(showLoadingForFirstPage);
    }

    public void setAutoLoadMore(boolean autoLoad) {
        listView.setAutoLoadMore(autoLoad);
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        listView.setScrollListener(listener);
    }

    public void setLoadMoreView(View view) {
        listView.setLoadMoreView(view);
    }

    public void setOnListLoadNextPageListener(OnLoadNextPageListener listener) {
        listView.setOnListLoadNextPageListener(listener);
    }

    /**
     * Reports the outcome of a page load to the list; the result and hasMore flags pass through
     * unchanged to onLoadFinished.
     */
    public void onLoadResult(boolean result, boolean hasMore) {
        listView.onLoadFinished(result, hasMore);
    }

    public void onLoadError(int errorCode, String errorMessage) {
        listView.onLoadError(errorCode,errorMessage);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setEnableLoadMore(boolean enabled) {
        listView.setEnableLoadMore(enabled);
    }

    public void setOnRecycleOnItemListener(OnRecycleItemListener onRecycleOnItemListener) {
        listView.setOnRecycleOnItemListener(onRecycleOnItemListener);
    }

    /**
     * Maps onto the list's footer visibility, so this shows or hides the whole loading footer
     * rather than only a spinner.
     */
    public void setLoadingVisible(boolean loadingVisible) {
        listView.setFooterVisible(loadingVisible);
    }

    /**
     * Hands the base class the same list built in createContentView.
     */
    @Override
    protected RecyclerView getRefreshView() {
        return listView;
    }

    public int getInnerItemCount() {
        return listView.getInnerItemCount();
    }

    public void addHeaderView(View header) {
        // Guarded so headers can be added before or without the content view without failing.
        if (listView != null) {
            listView.addHeaderView(header);
        }
    }

    public void removeHeaderView(View header) {
        if (listView != null) {
            listView.removeHeaderView(header);
        }
    }

    /**
     * Redraws every item, e.g. after the adapter's items were emptied.
     */
    public void notifyItemsChanged() {
        // Both checks are needed: the list may not exist yet, and a list with no adapter has
        // nothing to notify.
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public void finishLoadMore() {
        if (listView != null) {
            listView.clearHeaderViews();
        }
    }

    public boolean hasMoreItems() {
        return listView.hasLoadError();
    }

    /** 设置预加载位置 */
    public void setPreload(int pageIndex) {
        listView.setPreload(pageIndex);
    }

    /**
     * 设置加载全部完成文案
     */
    public void setLoadingEndText(String pageIndex) {
        listView.setLoadingEndText(pageIndex);
    }


    /**
     * 设置加载文案
     */
    public void setLoadingText(String loadingText) {
        listView.setLoadingText(loadingText);
    }


    public void setLoadingFooterVisible(int visible) {
        listView.setLoadingFooterVisible(visible);
    }

    public void setLoadingEndSubText(String text) {
        listView.setLoadingEndSubText(text);
    }
    public void setMarginBottom(int marginPx) {
        // The bottom margin is passed to the list, which applies it to its footer.
        listView.setMarginBottom(marginPx);
    }


    public FrameLayout getmFooterContainer() {
        return listView.getmFooterContainer();
    }

    public void setOnFooterClickListener(View.OnClickListener onFooterClickListener) {
        listView.setOnFooterClickListener(onFooterClickListener);
    }
}
