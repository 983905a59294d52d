package com.baidu.nani.corelib.widget.recyclerview.refresh;

import com.baidu.nani.corelib.widget.recyclerview.refresh.indicator.PtrIndicator;

/**
 * The header of a PullRefreshView, told each step of a pull and a refresh.
 */
public interface PullRefreshHandler {

    void onUIReset(PullRefreshView frame);

    void onUIPullStart(PullRefreshView frame);

    void onUIRefreshPrepare(PullRefreshView frame);

    void onUIRefreshBegin(PullRefreshView frame);

    void onUIRefreshComplete(PullRefreshView frame);

    void onUIPositionChange(PullRefreshView frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
