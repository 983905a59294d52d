/*
 * Adapts two pull-to-refresh widgets to the home screen's listeners. The first constructor
 * registers on a PageRecycleListView and turns header status and progress into values for
 * HeaderScrollListener. The second registers as the RefreshCallback of a SmartRefreshLayout and
 * turns load-more state changes into pause and resume calls on TabLifecycleListener. Each
 * constructor sets only one of the two fields, so the callbacks for the other path do nothing
 * because of the null checks. This also means onHeaderMoving and onHeaderReleased have no effect
 * for an instance built from a SmartRefreshLayout.
 */
package com.baidu.nani.home.view;

import com.baidu.nani.corelib.widget.recyclerview.PageRecycleListView;
import com.baidu.nani.corelib.widget.recyclerview.refresh.PullRefreshView;
import com.baidu.nani.home.listener.HeaderScrollListener;
import com.baidu.nani.home.listener.TabLifecycleListener;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;
import com.baidu.nani.widget.refresh.api.RefreshFooter;
import com.baidu.nani.widget.refresh.api.RefreshHeader;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.constant.RefreshState;
import com.baidu.nani.widget.refresh.listener.RefreshCallback;

import io.reactivex.annotations.NonNull;

public class RefreshStateListener implements PullRefreshView.OnHeaderChangedListener, RefreshCallback {
    private HeaderScrollListener refreshStateListener;
    private TabLifecycleListener loadMoreFinishedListener;

    public RefreshStateListener(@NonNull PageRecycleListView recycleView,
                                @NonNull HeaderScrollListener onRefreshStateChangedListener) {
        // Despite the annotation, a null view is accepted. Both fields then stay null and every
        // callback does nothing.
        if (recycleView == null) {
            return;
        }
        recycleView.setOnHeaderChangedListener(this);
        refreshStateListener = onRefreshStateChangedListener;
    }

    public RefreshStateListener(@NonNull SmartRefreshLayout smartRefreshLayout,
                                TabLifecycleListener onLoadMoreFinishedListener) {
        smartRefreshLayout.setRefreshCallback(this);
        loadMoreFinishedListener = onLoadMoreFinishedListener;
    }

    @Override
    public void onHeaderStatusChanged(byte status, float percent) {
        if (refreshStateListener != null) {
            // For status 2, a percent from 0 to 0.42 maps linearly to a value from 1 down to 0,
            // and anything above 0.42 gives 0. For example, 0.21 gives 1 - 0.5 = 0.5.
            if (status == 2) {
                refreshStateListener.onHeaderScrolled(1f - (percent <= 0.42 ? percent / 0.42f : 1f));
            } else if (status == 3) {
                // Status 3 always reports 0.
                refreshStateListener.onHeaderScrolled(0);
            } else if (status == 4 && percent < 0.1f) {
                refreshStateListener.onHeaderFlinged(1f - (percent * 10));
            }
        }
    }

    /**
     * The empty callbacks are required by RefreshCallback and deliberately ignored.
     */
    @Override
    public void onRefreshLayoutInitialized(RefreshLayout refreshLayout) {
    }

    @Override
    public void onRefreshStarted(RefreshLayout refreshLayout) {
    }

    @Override
    public void onHeaderMoving(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
        if (refreshStateListener != null) {
            // This uses the same mapping as status 2 above, but it is only reachable if
            // refreshStateListener is set, which the SmartRefreshLayout constructor never does.
            refreshStateListener.onHeaderScrolled(1f - (percent <= 0.42 ? percent / 0.42f : 1f));
        }
    }

    @Override
    public void onHeaderReleased(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
        // A release below 10 percent is reported as a fling with the value 1 - percent * 10.
        if (percent < 0.1f && refreshStateListener != null) {
            refreshStateListener.onHeaderFlinged(1f - (percent * 10));
        }
    }

    @Override
    public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
    }

    @Override
    public void onHeaderFinished(RefreshHeader header, boolean success) {
    }

    @Override
    public void onFooterMoving(RefreshFooter footer, float percent, int offset, int footerHeight,
                               int extendHeight) {
    }

    @Override
    public void onFooterReleased(RefreshFooter footer, float percent, int offset, int footerHeight,
                                 int extendHeight) {
    }

    @Override
    public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
    }

    @Override
    public void onFooterFinished(RefreshFooter footer, boolean success) {
    }

    @Override
    public void onRefreshStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Playback is paused when loading moves to LoadFinish and resumed once the layout drops
        // from LoadFinish back to None. All other transitions are ignored.
        if (oldState == RefreshState.LoadFinish && newState == RefreshState.None) {
            if (loadMoreFinishedListener != null) {
                //loadMore finish
                loadMoreFinishedListener.resumePlayback();
            }
        } else if (oldState == RefreshState.Loading && newState == RefreshState.LoadFinish) {
            if (loadMoreFinishedListener != null)
                loadMoreFinishedListener.pausePlayback();
        }
    }
}
