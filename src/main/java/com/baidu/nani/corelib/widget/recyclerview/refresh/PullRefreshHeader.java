/*
 * Extends RefreshHeaderView so that each position change the PullRefreshView reports is handled by
 * the parent class first. After that, an optional listener receives the indicator's current
 * position.
 */
package com.baidu.nani.corelib.widget.recyclerview.refresh;

import android.content.Context;

import com.baidu.nani.corelib.widget.recyclerview.refresh.header.RefreshHeaderView;
import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.PtrIndicator;

/**
 * The spinning refresh header of the lists, which also reports how far it is pulled down.
 */
public class PullRefreshHeader extends RefreshHeaderView {

    /**
     * The listener gets the same int position that PullRefreshView uses as its layout offset, once
     * for each moveTo that actually changes it.
     */
    public interface OnPullRefreshOffsetListener {
        void setHeaderOffset(int offset);
    }

    private OnPullRefreshOffsetListener offsetListener;

    public PullRefreshHeader(Context context) {
        super(context);
    }

    public void setOnPullRefreshOffsetListener(OnPullRefreshOffsetListener listener) {
        // Passing null stops the reports, since the call in onUIPositionChange is guarded.
        this.offsetListener = listener;
    }

    @Override
    public void onUIPositionChange(PullRefreshView frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        super.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        if (offsetListener != null) {
            offsetListener.setHeaderOffset(ptrIndicator.getCurrentPosition());
        }
    }
}
