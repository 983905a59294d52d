/*
 * Supplies fragments for a discover pager, creating a DiscoverActivityFragment for tab 0 or 1 on
 * first request and reusing it afterwards. Titles and the page count come from the tabs array.
 * Each fragment is built from the activity, club and source values given to the constructor plus
 * the scroll listener set before its creation.
 */
package com.baidu.nani.discover.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.baidu.nani.discover.DiscoverActivityFragment;
import com.baidu.nani.discover.view.DiscoverDataListener;

public class DiscoverTabPagerAdapter extends FragmentPagerAdapter {
    SparseArray<Fragment> fragments = new SparseArray<>();
    String[] tabs;
    private String actId;
    private DiscoverDataListener loadInfo;
    private String clickFrom;
    private String clubId;
    private RecyclerView.OnScrollListener listener;
    private final String pageFrom;


    public DiscoverTabPagerAdapter(FragmentManager fm, String[] tabTitles,
                                   String actId, DiscoverDataListener loader,
                                   String clickFrom, String clubId, String pageFrom) {
        super(fm);
        this.tabs = tabTitles;
        this.actId = actId;
        this.loadInfo = loader;
        this.clickFrom = clickFrom;
        this.clubId = clubId;
        this.pageFrom = pageFrom;
    }

    public void setTabs(String[] tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.listener = scrollListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are cached by position in this adapter, so the arguments and scroll listener
        // in effect at first creation stay with each fragment.
        Fragment f = fragments.get(position);
        if (f == null) {
            switch (position) {
                case 0:
                    f = DiscoverActivityFragment.newInstance(0,
                            actId, loadInfo, clickFrom, clubId, pageFrom, listener);
                    break;
                case 1:
                    f = DiscoverActivityFragment.newInstance(1,
                            actId, loadInfo, clickFrom, clubId, pageFrom, listener);
                    break;
            }

            fragments.put(position, f);
        } else {
            f = fragments.get(position);
        }
        return f;
    }

    @Override
    public int getCount() {
        return tabs == null ? 0 : tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // When the tabs shrink to one, any fragment other than the cached first one reports
        // POSITION_NONE, so notifyDataSetChanged in setTabs drops it from the pager; otherwise
        // pages keep their place.
        if (getCount() == 1 && object != fragments.get(0)) {
            return POSITION_NONE;
        }
        return POSITION_UNCHANGED;
    }
}
