/*
 * A footer view that the refresh layout drives through two calls: onMoving fades its single
 * ProgressBar by how far the footer is pulled, and onStateChanged shows the spinner in every state
 * but None.
 */
package com.baidu.nani.widget.refresh.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.baidu.nani.widget.refresh.api.RefreshLayout;
import com.baidu.nani.widget.refresh.constant.RefreshState;

/**
 * The lists' pull-up footer: a spinner that fades in as it is pulled and spins while more loads.
 */
public class RefreshFooter extends FrameLayout implements com.baidu.nani.widget.refresh.api.RefreshFooter {

    private final ProgressBar spinner;

    public RefreshFooter(Context context) {
        this(context, null);
    }

    public RefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public View getView() {
        // The footer is its own view, so the layout places this FrameLayout directly.
        return this;
    }

    @Override
    public void onMoving(float percent, int offset, int height) {
        // percent runs past 1 once the footer is pulled beyond its height, and the cap keeps alpha
        // in range: 0.5 gives half opacity, while 1.4 gives full opacity.
        spinner.setAlpha(Math.min(1f, percent));
    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        // Only None hides the spinner; the finish states keep it visible, so it stays on screen
        // while the footer slides back.
        spinner.setVisibility(newState == RefreshState.None ? INVISIBLE : VISIBLE);
    }
}
