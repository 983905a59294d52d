package com.baidu.nani.community.detail.view;

import android.content.Context;

import com.baidu.nani.corelib.widget.recyclerview.list.ListFooterView;

/**
 * The club page's list footer (loading, end and error rows), set by DetailPageRecycleListView.
 */
public class DetailListFooterView extends ListFooterView {
    public DetailListFooterView(Context context) {
        super(context);
    }
}
