package com.baidu.nani.widget.refresh.api;

import android.view.View;

import com.baidu.nani.widget.refresh.constant.RefreshState;

/**
 * The view a refresh layout shows below its content while pulled up and loading more.
 */
public interface RefreshFooter {

    View getView();

    void onMoving(float percent, int offset, int height);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
