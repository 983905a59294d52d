/*
 * Supplies a ViewPager with pages from a list of GridViews: a page is the GridView at its
 * position, added to the pager when instantiated and removed when destroyed, and isViewFromObject
 * matches by identity because the returned object is that same view.
 */
package com.baidu.nani.videoplay.emotion.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmotionPagerAdapter extends PagerAdapter {
    /**
     * Held, not copied; its size is the page count, so later edits to the list show up only after
     * the pager is notified of a data change.
     */
    private List<GridView> gridViews;

    public EmotionPagerAdapter(List<GridView> gvs) {
        gridViews = gvs;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(gridViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(gridViews.get(position));
        return gridViews.get(position);
    }
}
