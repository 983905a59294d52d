package com.baidu.nani.person.callback;

import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public interface PageListener {
    /**
     * Receives a tab's list once the tab has set it up, along with the tab type.
     */
    void onTabInitFinished(PageRecycleListView list, int tabType);
}
