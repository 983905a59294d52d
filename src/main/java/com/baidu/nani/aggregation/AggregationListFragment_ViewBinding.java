/*
 * Binds AggregationListFragment's views for ButterKnife. It also routes clicks on the loading
 * focus view to onFocusClick. It keeps that view in its own field so unbind can detach the click
 * listener after clearing the target's fields.
 */
package com.baidu.nani.aggregation;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.widget.AggregationListViewPager;
import com.baidu.nani.widget.refresh.SmartRefreshLayout;

public class AggregationListFragment_ViewBinding implements Unbinder {
    private AggregationListFragment target;

    private View viewLoadingFocus;

    public AggregationListFragment_ViewBinding(final AggregationListFragment target, View source) {
        this.target = target;

        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vp_video_list, "field 'mVerticalViewPager'", AggregationListViewPager.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_video_list, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        View view;
        // The description string names both the field and the method, so a missing view reports
        // both.
        view = Utils.findRequiredView(source, R.id.view_loading_focus, "field 'mLoadingFocusView' and method 'onFocusClick'");
        target.mLoadingFocusView = view;
        viewLoadingFocus = view;
        // DebouncingOnClickListener drops clicks that follow too quickly after one it has just
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFocusClick();
            }
        });
        target.mVideoPlayBottomView = Utils.findRequiredView(source, R.id.video_play_bottom_view, "field 'mVideoPlayBottomView'");
    }

    @Override
    public void unbind() {
        AggregationListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVerticalViewPager = null;
        target.mSmartRefreshLayout = null;
        target.mLoadingFocusView = null;
        target.mVideoPlayBottomView = null;

        // Detaching the listener stops the view from holding a reference back to the fragment
        // after unbinding.
        viewLoadingFocus.setOnClickListener(null);
        viewLoadingFocus = null;
    }
}
