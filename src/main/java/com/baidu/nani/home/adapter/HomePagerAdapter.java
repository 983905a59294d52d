/*
 * Supplies the home screen's tab fragments to a ViewPager, one page per title. getItem builds each
 * fragment lazily and stores it in a position-keyed SparseArray. instantiateItem writes back
 * whichever fragment the pager actually shows, so that array follows the live instances. The
 * constructor's listeners are attached on both paths. This lets setFragmentVisible and
 * dispatchIntent reach the current fragments by position without asking the pager.
 */
package com.baidu.nani.home.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.baidu.nani.corelib.BaseFragment;
import com.baidu.nani.discover.DiscoverFragment;
import com.baidu.nani.home.AttentionFragment;
import com.baidu.nani.home.RecommendFragment;
import com.baidu.nani.home.VideoListFragment;
import com.baidu.nani.home.listener.HeaderScrollListener;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Maps position to fragment; entries survive destroyItem, so a page that scrolls away and back
     * gets the same instance again from getItem.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private String[] tabTitles;
    /**
     * Chooses the third tab: VideoListFragment when true, RecommendFragment otherwise.
     */
    private boolean isVideoList;
    private HeaderScrollListener refreshListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public HomePagerAdapter(FragmentManager fm, String[] tabTitles, boolean isVideoList, 
                           HeaderScrollListener refreshListener,
                           ViewPager.OnPageChangeListener pageChangeListener) {
        super(fm);
        this.tabTitles = tabTitles;
        this.isVideoList = isVideoList;
        this.refreshListener = refreshListener;
        this.pageChangeListener = pageChangeListener;
    }

    @Override
    public Fragment getItem(int i) {
        // Each position keeps one instance for the adapter's lifetime, and its listeners are set
        // at creation and again in instantiateItem.
        Fragment fragment = fragments.get(i);
        if(fragment == null) {
            // A position other than 0, 1 or 2 matches no case, so null is stored and returned for
            // it.
            switch (i) {
                case 0:
                    fragment = AttentionFragment.newInstance();
                    ((AttentionFragment) fragment).setRefreshStateListener(refreshListener);
                    break;
                case 1:
                    fragment = DiscoverFragment.newInstance();
                    break;
                case 2:
                    if (isVideoList) {
                        fragment = VideoListFragment.newInstance();
                        ((VideoListFragment) fragment).setOnPageChangeListener(pageChangeListener);
                    }
                    else {
                        fragment = RecommendFragment.newInstance();
                        ((RecommendFragment) fragment).setRefreshStateListener(refreshListener);
                    }
                    break;
            }
            fragments.put(i, fragment);
        }else {
            fragment = fragments.get(i);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass can return a fragment that the framework restored from saved state
        // without calling getItem. The listeners are therefore attached again here, and the array
        // is pointed at that instance.
        Object object = super.instantiateItem(container, position);
        if (object instanceof AttentionFragment) {
            ((AttentionFragment) object).setRefreshStateListener(refreshListener);
        } else if (object instanceof VideoListFragment) {
            ((VideoListFragment) object).setOnPageChangeListener(pageChangeListener);
        } else if (object instanceof RecommendFragment) {
            ((RecommendFragment) object).setRefreshStateListener(refreshListener);
        }
        if (object instanceof Fragment) {
            fragments.put(position, (Fragment) object);
        }
        return object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates; the entry in fragments is kept for reuse.
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null title array gives zero pages.
        return tabTitles == null ? 0 : tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: the pager only asks for positions below getCount.
        return tabTitles[position];
    }

    public void setFragmentVisible(int tabIndex, boolean isVisible) {
        // Going through getItem(tabIndex) creates the fragment if it was not built yet.
        Fragment fragment = getItem(tabIndex);
        if (fragment != null) {
            fragment.setUserVisibleHint(isVisible);
        }
    }

    public void dispatchIntent(Intent intent) {
        // Sends the intent to every cached fragment that is a BaseFragment, including pages not on
        // screen.
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.valueAt(i) instanceof BaseFragment) {
                    ((BaseFragment) fragments.valueAt(i)).handleIntent(intent);
                }
            }
        }
    }

}
