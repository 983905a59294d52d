/*
 * Contract a page fragment must meet for StrategyPagerAdapter: preload lifecycle callbacks, a key
 * used for cache lookups, and listeners through which it reports settling and settled pages.
 */
package com.baidu.nani.foundation.fragment.strategy;

public interface FragmentStrategy {
    boolean isCompleted();

    void onPrepare();

    void onActivate();

    void onDeactivate();

    void onPausePreload();

    String getKey();

    void setScrollListener(PageScrollListener listener);

    void setSelectListener(PageSelectListener listener);

    interface PageSelectListener {
        void onPageSettled(int settledIndex);
    }

    interface PageScrollListener {
        void onPageSettling(int proximalIndex);
    }
}
