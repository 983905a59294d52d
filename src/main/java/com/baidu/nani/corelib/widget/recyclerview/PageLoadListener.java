package com.baidu.nani.corelib.widget.recyclerview;

/**
 * Implemented by the page that owns the data; the list view's handlers call both methods.
 */
public interface PageLoadListener {

    /**
     * Pull to refresh trigger.
     */
    void onRefresh();

    /**
     * Load more trigger.
     */
    void onLoadMore();
}
