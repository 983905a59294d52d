/*
 * A header view that the refresh layout drives with drag progress and state changes: its one
 * ProgressBar grows more opaque as the header is pulled and is hidden only while the layout is in
 * state None.
 */
package com.baidu.nani.widget.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.constant.RefreshState;

/**
 * The lists' pull-down header: a spinner that fades in as it is pulled and spins while the
 * content refreshes.
 */
public class RefreshHeader extends FrameLayout implements com.baidu.nani.widget.refresh.api.RefreshHeader {

    private final ProgressBar spinner;

    public RefreshHeader(Context context) {
        this(context, null);
    }

    public RefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        // Bottom gravity puts the spinner at the header's lower edge, the opposite of the footer's
        // top gravity.
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(float percent, int offset, int height) {
        // The cap at 1 keeps alpha valid when the header is pulled past its height; for example,
        // percent 0.3 gives 30% opacity.
        spinner.setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Every state except None keeps the spinner shown, including RefreshFinish.
        spinner.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }
}
