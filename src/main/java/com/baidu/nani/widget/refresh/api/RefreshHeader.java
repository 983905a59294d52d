package com.baidu.nani.widget.refresh.api;

import android.view.View;

import com.baidu.nani.widget.refresh.constant.RefreshState;

/**
 * The view a refresh layout shows above its content while pulled down and refreshing.
 */
public interface RefreshHeader {

    View getView();

    /**
     * offset is how far the header is pulled in; percent is offset / height.
     */
    void onMoving(float percent, int offset, int height);

    void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState);
}
