/*
 * Thin RecyclerView access layer over BaseRefreshView. It exposes the refresh view as
 * getRecyclerView and forwards layout-manager get and set to it. While that view is null, set does
 * nothing and get returns null.
 */
package com.baidu.nani.corelib.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.baidu.nani.corelib.widget.recyclerview.list.BaseRefreshView;

public class RecycleListView extends BaseRefreshView {
    public RecycleListView(Context context) {
        super(context);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView getRecyclerView() {
        return getRefreshView();
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        if (getRefreshView() != null) {
            getRefreshView().setLayoutManager(layout);
        }
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getRefreshView() != null ? getRefreshView().getLayoutManager() : null;
    }
}
