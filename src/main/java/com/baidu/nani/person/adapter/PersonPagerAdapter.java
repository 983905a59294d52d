/*
 * Backs a two-page ViewPager with two PersonTabFragment instances, tab 0 for the square list and
 * tab 1 for the like list. It also serves as the PersonTabView that routes listeners, video
 * results, refreshes and top checks to the right fragment. Each page is its fragment's root view.
 * instantiateItem adds the fragment to the FragmentManager when needed and attaches its view,
 * while destroyItem only detaches the view, so each fragment stays alive and is reused.
 */
package com.baidu.nani.person.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.person.PersonTabFragment;
import com.baidu.nani.person.callback.ItemRangeListener;
import com.baidu.nani.person.callback.PageListener;
import com.baidu.nani.person.callback.ScrollListener;
import com.baidu.nani.person.contract.PersonTabView;

public class PersonPagerAdapter extends PagerAdapter implements PersonTabView {
    private FragmentManager fragmentManager;
    /**
     * Fixed at two entries made in the constructor; the tab methods index 0 and 1 directly.
     */
    private PersonTabFragment[] tabFragments;
    /**
     * Maps each page position to the view attached in instantiateItem, so destroyItem removes that
     * same view.
     */
    private SparseArray<View> fragmentViews;

    public PersonPagerAdapter(FragmentManager fragmentManager, String uid, boolean isFromActivity) {
        this.fragmentManager = fragmentManager;
        fragmentViews = new SparseArray<>();
        tabFragments = new PersonTabFragment[2];
        tabFragments[0] = PersonTabFragment.newInstance(0, uid, isFromActivity);
        tabFragments[1] = PersonTabFragment.newInstance(1, uid, isFromActivity);
    }

    @Override
    public void setScrollListeners(ScrollListener square, ScrollListener like) {
        if (isUnavailable()) {
            return;
        }
        tabFragments[0].setScrollChangedListener(square);
        tabFragments[1].setScrollChangedListener(like);
    }

    @Override
    public void setInitFinishedListener(PageListener listener) {
        if (isUnavailable()) {
            return;
        }
        tabFragments[0].setTabFragmentInitFinishedListener(listener);
        tabFragments[1].setTabFragmentInitFinishedListener(listener);
    }

    @Override
    public int getCount() {
        return tabFragments.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, because instantiateItem returns the fragment's view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = tabFragments[position];
        // The fragment is added without a container, with its position string as the tag. The
        // transaction is run at once so that its view exists before getView() below.
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(fragment, String.valueOf(position));
            fragmentTransaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // Skips the add when the view is still attached, since ViewGroup.addView throws for a
        // child that already has a parent.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        fragmentViews.put(position, fragment.getView());
        return fragment.getView();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Leaves the fragment added, so the next instantiateItem for this position only reattaches
        // its view.
        container.removeView(fragmentViews.get(position));
        fragmentViews.remove(position);
    }

    @Override
    public RecyclerView getSquareRecyclerView() {
        return isUnavailable() ? null : tabFragments[0].getRecyclerView();
    }

    @Override
    public RecyclerView getLikeRecyclerView() {
        return isUnavailable() ? null : tabFragments[1].getRecyclerView();
    }

    @Override
    public void setSquareVideos(PersonVideoListResult.Data videos) {
        if (isUnavailable()) {
            return;
        }
        tabFragments[0].onVideoListResult(videos);
    }

    @Override
    public void setLikeVideos(PersonVideoListResult.Data videos) {
        if (isUnavailable()) {
            return;
        }
        tabFragments[1].onVideoListResult(videos);
    }

    @Override
    public String getCurrentVideoKey() {
        if (isUnavailable()) {
            return "";
        }
        // Returns the square tab's key when it is non-empty; otherwise returns the like tab's key,
        // which may itself be empty.
        return !StringUtils2.isEmpty(tabFragments[0].getCurrentVideoKey()) ? tabFragments[0].getCurrentVideoKey() : tabFragments[1].getCurrentVideoKey();
    }

    @Override
    public void setItemRangeListener(ItemRangeListener rangeListener) {
        if (isUnavailable()) {
            return;
        }
        tabFragments[0].setTabDataListener(rangeListener);
        tabFragments[1].setTabDataListener(rangeListener);
    }

    @Override
    public void refreshTab(int tab) {
        // Indexes outside 0..1 are ignored; for example, refreshTab(2) returns without effect.
        if (isUnavailable() || tab >= 2 || tab < 0) {
            return;
        }
        tabFragments[tab].refreshList();
    }

    @Override
    public boolean isTabAtTop(int tabIndex) {
        // Out-of-range indexes or missing tabs report false.
        if (isUnavailable() || tabIndex >= 2 || tabIndex < 0) {
            return false;
        }
        return tabFragments[tabIndex].isAtTop();
    }

    private boolean isUnavailable() {
        // True if the array is missing, is not of length 2, or has a null slot. Every
        // PersonTabView method checks this before touching a tab.
        return tabFragments == null || tabFragments.length != 2 || tabFragments[0] == null || tabFragments[1] == null;
    }

}
