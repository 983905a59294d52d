/*
 * Connects ClubIndexFragment's annotated fields to views found in the inflated layout and sends
 * taps on the search icon to onViewClicked. The constructor fills the fields, and unbind clears
 * them and detaches the click listener, which works once per binding.
 */
package com.baidu.nani.community.index;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.corelib.widget.recyclerview.EmptyView;
import com.baidu.nani.widget.HorizontalInterceptViewPager;

public class ClubIndexFragment_ViewBinding implements Unbinder {
    private ClubIndexFragment target;

    private View searchView;

    public ClubIndexFragment_ViewBinding(final ClubIndexFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is not found; the string names the field in that error
        // message.
        target.mStatusBar = Utils.findRequiredView(source, R.id.view_status_bar, "field 'mStatusBar'");
        target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.pager_sliding_tab_strip, "field 'mPagerSlidingTabStrip'", PagerSlidingTabStrip.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HorizontalInterceptViewPager.class);
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
        searchView = Utils.findRequiredView(source, R.id.search_iv, "method 'onViewClicked'");
        // ButterKnife's debouncing listener ignores a second tap that arrives before the first has
        // been handled, so a double tap opens search only once.
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.onViewClicked();

            }
        });
    }

    @Override
    public void unbind() {
        ClubIndexFragment target = this.target;
        // A second unbind call fails here because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusBar = null;
        target.mPagerSlidingTabStrip = null;
        target.mViewPager = null;
        target.mEmptyView = null;

        // The listener is removed before the reference is dropped, so the search view no longer
        // holds a path back to the fragment.
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
