/*
 * Gathers a refresh layout's events for one receiver. The header and the footer each report drag
 * progress, release, animation start and finish, passing the moving view along with its own height
 * and the extra pull allowed past it. The layout itself reports when it is set up, when a refresh
 * starts, and every state transition.
 */
package com.baidu.nani.widget.refresh.listener;

import com.baidu.nani.widget.refresh.api.RefreshFooter;
import com.baidu.nani.widget.refresh.api.RefreshHeader;
import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.constant.RefreshState;

/**
 * Everything a refresh layout does, step by step. extendHeight is how far past its height the
 * header (footer) may be pulled.
 */
public interface RefreshCallback {

    void onRefreshLayoutInitialized(RefreshLayout refreshLayout);

    void onRefreshStarted(RefreshLayout refreshLayout);

    void onHeaderMoving(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderReleased(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight);

    void onHeaderFinished(RefreshHeader header, boolean success);

    void onFooterMoving(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);

    void onFooterReleased(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight);

    void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight);

    void onFooterFinished(RefreshFooter footer, boolean success);

    /**
     * Both the old and the new state arrive, so a receiver can act on one transition, such as
     * Refreshing to RefreshFinish.
     */
    void onRefreshStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
