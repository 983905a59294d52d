/*
 * Drives the preload lifecycle of page fragments from ViewPager scroll events, on top of the
 * tag-recycling fragment adapter. Each instantiated page is kept in a position-to-strategy map
 * until it is destroyed, and every lifecycle broadcast walks that map. A drag starting from idle
 * pauses all preloads, reaching idle deactivates the selected page and then activates all pages,
 * and during settling after a page change the new page gets onPrepare once, near the end of the
 * scroll. Fragments call back through onPageSettling and onPageSettled, and these calls drive
 * PreloadManager and cache queries.
 */
package com.baidu.nani.foundation.fragment.strategy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.foundation.preload.ProxyCacheManager;

/**
 * Fragment下滑切换事件
 */

public abstract class StrategyPagerAdapter extends FragmentPagerAdapterBase
        implements ViewPager.OnPageChangeListener, FragmentStrategy.PageSelectListener
        , FragmentStrategy.PageScrollListener {

    /**
     * Position last passed to setPrimaryItem, set only after that call's activation step has run.
     */
    private int currentPosition;
    /**
     * Keyed by adapter position, not by tag slot; holds only pages currently instantiated.
     */
    private SparseArray<FragmentStrategy> strategies = new SparseArray<>();
    /**
     * Set when the selection changes and cleared once onPageScrolled has fired onPrepare for the
     * new page.
     */
    private boolean hasPendingRelease;
    /**
     * Previous ViewPager scroll state; 0 is SCROLL_STATE_IDLE. It is updated after the handlers
     * run, so they can compare the old state with the new one.
     */
    private int scrollState = 0;
    /**
     * Both start at -1; lastSelected stays -1 until a second, different page is selected.
     */
    private int lastSelected = -1;
    private int selectedPosition = -1;
    /**
     * Set while the current page reports settling; cleared on each selection and in
     * reportCurrentPage.
     */
    protected boolean stalePages;

    public StrategyPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position, Fragment originalF) {
        Fragment f = createFragment(position, originalF);

        if (!(f instanceof FragmentStrategy)) {
            throw new IllegalArgumentException("Fragment must extend a strategy class!");
        }

        ((FragmentStrategy) f).setScrollListener(this);
        ((FragmentStrategy) f).setSelectListener(this);

        // At this point the new fragment is not yet in strategies, because instantiateItem stores
        // it only after this returns.
        reportCurrentPage();

        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment f = (Fragment) super.instantiateItem(container, position);

        if (f instanceof FragmentStrategy) {
            // A later page at the same position replaces the earlier entry.
            strategies.put(position, (FragmentStrategy) f);
        } else {
            throw new IllegalArgumentException("Fragment must extend a strategy class!");
        }

        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        strategies.remove(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            // setPrimaryItem runs on each pager populate pass, so onActivate can be called
            // repeatedly while idle.
            startStrategies();
        }
        currentPosition = position;
    }

    private FragmentStrategy getStrategy(int item) {
        return strategies.get(item);
    }

    /**
     * 反馈给adapter当前预加载信息
     *
     * @param position             position
     * @param positionOffset       positionOffset
     * @param positionOffsetPixels positionOffsetPixels
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing to do until a second distinct page has been selected.
        if (lastSelected == -1) {
            return;
        }

        if (hasPendingRelease && scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            // Going forward, for example lastSelected 3 and selected 4, this fires when position 3
            // is at least 95% scrolled. Going back, for example lastSelected 4 and selected 3, it
            // fires when position 3 reports no pixel offset.
            if ((position == lastSelected && position + 1 == selectedPosition && positionOffset >= 0.95)
                    || (position == lastSelected - 1 && position == selectedPosition && positionOffsetPixels <= 0.1)) {
                FragmentStrategy strategy = getStrategy(selectedPosition);
                if (strategy != null) {
                    strategy.onPrepare();
                    if (strategy.isCompleted()) {
                        pauseStrategies();
                    }
                }
                hasPendingRelease = false;
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (selectedPosition == -1) {
            // 第一次滑动，selectedPosition == -1
            selectedPosition = position;
        } else if (selectedPosition != position) {
            if (lastSelected == -1) {
                // The first real page change cancels all preload work queued for the start page.
                PreloadManager.getInstance().cancelAll();
            }
            lastSelected = selectedPosition;
            selectedPosition = position;
            hasPendingRelease = true;
        }
        stalePages = false;
        // Running the handlers with the stored state means a selection made while idle gets idle
        // handling right away.
        handleDragStart(scrollState);
        handleIdle(scrollState);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs before scrollState is overwritten, so handleDragStart sees the idle-to-dragging
        // transition.
        handleDragStart(state);
        handleIdle(state);
        scrollState = state;
    }

    /**
     * 拖拽停止状态时处理
     */
    private void handleIdle(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // 切换选中页面时暂停预加载
            PreloadManager.getInstance().pause();

            FragmentStrategy strategy = strategies.get(selectedPosition);
            if (strategy != null) {
                // The selected page is deactivated first; if it is already completed, every page's
                // preload is paused before all pages are activated.
                strategy.onDeactivate();
                if (strategy.isCompleted()) {
                    pauseStrategies();
                }
            }
            startStrategies();
        }
    }

    /**
     * 拖拽开始状态时处理
     */
    private void handleDragStart(int state) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && state == ViewPager.SCROLL_STATE_DRAGGING) {
            // 滑动状态发生变化时暂停预加载
            pauseStrategies();
        }
    }

    @Override
    public void onPageSettling(int proximalIndex) {
        // With selectedPosition 5, only proximal indexes 4, 5 and 6 pass; when nothing is selected
        // yet, any index passes.
        boolean doActivate = proximalIndex + 1 == selectedPosition;
        doActivate |= proximalIndex == selectedPosition;
        doActivate |= proximalIndex - 1 == selectedPosition;
        doActivate |= selectedPosition == -1;
        if (!doActivate) {
            //nothing to do if we're not settling on it.
            return;
        }

        for (int w = 0; w < strategies.size(); w++) {
            int key = strategies.keyAt(w);
            FragmentStrategy f = strategies.valueAt(w);

            // Matching the entry for the settling page while it is also the primary page marks the
            // pages stale and stops the scan.
            if (null != f && key == proximalIndex && currentPosition == proximalIndex) {
                reportAllVisible();
                stalePages = true;
                break;
            }
            if (stalePages) {
                // Each entry scanned before a match resumes PreloadManager at the selected page,
                // or at 0 when none is selected, but only while stalePages is already set.
                PreloadManager.getInstance().resume(selectedPosition == -1 ? 0 : selectedPosition);
            }
        }
    }

    /**
     * 汇报是否已下载（缓存）
     */
    private void reportAllVisible() {
        // Queries ProxyCacheManager.isUrlStored with the key of every live strategy.
        for (int w = 0; w < strategies.size(); w++) {
            FragmentStrategy adapter = strategies.valueAt(w);
            if (adapter != null) {
                ProxyCacheManager.getInstance().isUrlStored(adapter.getKey());
            }
        }
    }

    /**
     * 汇报当前加载的页面
     */
    private void reportCurrentPage() {
        stalePages = false;

        for (int w = 0; w < strategies.size(); w++) {
            FragmentStrategy f = strategies.valueAt(w);
            int key = strategies.keyAt(w);

            if (null != f) {
                // The primary page's key is checked as stored, and every other live page's key as
                // in progress.
                if (key == currentPosition) {
                    ProxyCacheManager.getInstance().isUrlStored(f.getKey());
                } else {
                    ProxyCacheManager.getInstance().isUrlInProgress(f.getKey());
                }
            }
        }
    }

    /**
     * 暂停所有预加载
     */
    private void pauseStrategies() {
        for (int i = 0; i < strategies.size(); i++) {
            FragmentStrategy strategy = strategies.valueAt(i);
            if (strategy != null) {
                strategy.onPausePreload();
            }
        }
    }

    private void startStrategies() {
        for (int i = 0; i < strategies.size(); i++) {
            FragmentStrategy strategy = strategies.valueAt(i);
            // instanceof is false for null, so this skips empty entries.
            if (strategy instanceof FragmentStrategy) {
                strategy.onActivate();
            }
        }
    }

    @Override
    public void onPageSettled(int index) {
        // Settling on the selected page pauses both the global preloader and every page's preload.
        if (index == selectedPosition) {
            PreloadManager.getInstance().pause();
            pauseStrategies();
        } else if (stalePages) {
            reportAllVisible();
        }
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param originalF If get fragment by tag was successful, a reference to that Fragment.  It will be NULL if
     *                  this is a freshly created Fragment.
     */
    public abstract Fragment createFragment(int i, Fragment originalF);
}
