package com.baidu.nani.person.callback;

import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;

public interface PageListener {
    /**
     * Receives the list whose paging state changed, along with that state.
     */
    void onPageChanged(PageRecycleListView list, int state);
}
