/*
 * Single callback that receives the refresh layout when more content is wanted.
 */
package com.baidu.nani.widget.refresh.listener;

import com.baidu.nani.widget.refresh.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
