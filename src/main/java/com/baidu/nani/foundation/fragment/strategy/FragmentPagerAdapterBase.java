/*
 * Supplies ViewPager pages as fragments from a FragmentManager, tagging each by its position
 * modulo 5 so that positions five apart share one tag and one fragment. Adds, attaches and
 * detaches made while the pager instantiates or destroys pages are batched in one lazily begun
 * transaction, which finishUpdate commits. setPrimaryItem gives menu visibility and the
 * user-visible hint only to the current page, and instantiateItem clears both on every other page
 * it returns. Subclasses build or reuse the fragment in getItem, which receives whatever fragment
 * already holds the tag.
 */
package com.baidu.nani.foundation.fragment.strategy;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapterBase extends PagerAdapter {

    private final FragmentManager fragmentManager;
    /**
     * Open batch of fragment operations; it is null between finishUpdate and the next
     * instantiateItem or destroyItem.
     */
    private FragmentTransaction transaction = null;
    private Fragment currentFragment = null;

    public FragmentPagerAdapterBase(FragmentManager fm) {
        fragmentManager = fm;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added into the container by its id, so a pager without an id cannot host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        String indexName = getAdapterName(position);

        // Position 7 looks up tag Adapter:2, so it may find the fragment made for position 2 or 12
        // and hand it to getItem for reuse.
        Fragment fragment = fragmentManager.findFragmentByTag(indexName);
        boolean addOrShow;
        if (fragment == null) {
            addOrShow = true;
        } else {
            addOrShow = false;
        }

        fragment = getItem(position, fragment);

        if (addOrShow) {
            transaction.add(container.getId(), fragment, getAdapterName(position));
        } else {
            // A fragment found by tag was detached by destroyItem but is still held by the
            // manager, so it is reattached rather than added a second time.
            transaction.attach(fragment);
        }

        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        final Fragment fragment = (Fragment) object;
        // Detaching keeps the fragment in the manager under its tag, which is how instantiateItem
        // finds it again later.
        transaction.detach(fragment);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing while allowing state loss lets the batch go through even after the host
            // has saved its state; clearing the field makes the next update begin a fresh
            // transaction.
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    //每5个fragment采取循环复用的tag
    private static String getAdapterName(int position) {
        return "Adapter:" + position % 5;
    }

    /**
     * Return the Fragment associated with a specified position.
     *
     * @param originalF If get fragment by tag was successful, a reference to that Fragment.  It will be NULL if
     *                  this is a freshly created Fragment.
     */
    public abstract Fragment getItem(int position, Fragment originalF);
}
