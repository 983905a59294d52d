/*
 * A paged recycler list for the detail screen. Both constructors install the footer from
 * createFooterView as the load-more view.
 */
package com.baidu.nani.community.detail.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.list.ListFooterView;

/**
 * @Desc 详情页, 列表相关的自定义view
 */

public class DetailPageRecycleListView extends PageRecycleListView {
    public DetailPageRecycleListView(Context context) {
        super(context);
        setLoadMoreView(createFooterView());
    }

    public DetailPageRecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLoadMoreView(createFooterView());
    }

    /**
     * Called from the constructors, so a subclass override runs before that subclass's own fields
     * are initialized.
     */
    protected ListFooterView createFooterView() {
        return new DetailListFooterView(getContext());
    }
}
