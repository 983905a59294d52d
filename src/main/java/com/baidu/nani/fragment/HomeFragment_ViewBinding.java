/*
 * Binds HomeFragment's annotated view fields and click handlers for ButterKnife: the constructor
 * finds each required view in source, casts it and assigns it to the target, and connects the two
 * buttons to onQuickAttention and onSelectAttention through debouncing listeners. unbind undoes
 * this once, clearing the fields and the listeners.
 */
package com.baidu.nani.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.springactivity.view.LuckyBagView;
import com.baidu.nani.corelib.view.PagerSlidingTabStrip;
import com.baidu.nani.widget.HorizontalInterceptViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, so a second unbind throws IllegalStateException.
     */
    private HomeFragment target;
    /**
     * Kept so unbind can remove the click listeners.
     */
    private View quickAttentionView;
    private View selectAttentionView;

    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", HorizontalInterceptViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", PagerSlidingTabStrip.class);
        // The same found view is cast into the button field and given the click listener.
        View view = Utils.findRequiredView(source, R.id.quick_attention, "field 'mQuickAttention' and method 'onQuickAttention'");
        target.mQuickAttention = Utils.castView(view, R.id.quick_attention, "field 'mQuickAttention'", Button.class);
        quickAttentionView = view;
        // ButterKnife's DebouncingOnClickListener filters rapid repeated clicks before forwarding
        // to the fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuickAttention(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_attention, "field 'mSelectAttention' and method 'onSelectAttention'");
        target.mSelectAttention = Utils.castView(view, R.id.select_attention, "field 'mSelectAttention'", Button.class);
        selectAttentionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAttention(p0);
            }
        });
        target.mQuickLayout = Utils.findRequiredViewAsType(source, R.id.quick_layout, "field 'mQuickLayout'", LinearLayout.class);
        target.mTabContainer = Utils.findRequiredView(source, R.id.layout_tab, "field 'mTabContainer'");
        target.mLuckyBagView = Utils.findRequiredViewAsType(source, R.id.lucky_bag_layout, "field 'mLuckyBagView'", LuckyBagView.class);
    }

    @Override
    public void unbind() {
        HomeFragment btarget = target;
        if (btarget == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any repeat call fail the check above.
        target = null;

        btarget.mViewPager = null;
        btarget.mTabLayout = null;
        btarget.mQuickAttention = null;
        btarget.mSelectAttention = null;
        btarget.mQuickLayout = null;
        btarget.mTabContainer = null;
        btarget.mLuckyBagView = null;

        // Removing the listeners drops their references to the fragment.
        quickAttentionView.setOnClickListener(null);
        quickAttentionView = null;
        selectAttentionView.setOnClickListener(null);
        selectAttentionView = null;
    }
}
