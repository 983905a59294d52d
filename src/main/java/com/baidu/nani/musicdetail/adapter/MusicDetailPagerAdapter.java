/*
 * Supplies the tab pages of the music detail screen, each a MusicDetailFragment made for its
 * position with the music id, info callback and scroll listener. Created fragments are cached in a
 * SparseArray, so getItem and getFragment return the same instance for a position. The tab titles
 * array sets both the page count and each page's title.
 */
package com.baidu.nani.musicdetail.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.baidu.nani.musicdetail.MusicDetailFragment;
import com.baidu.nani.musicdetail.view.MusicInfoLoadCallback;

public class MusicDetailPagerAdapter extends FragmentPagerAdapter {


    SparseArray<Fragment> fragments = new SparseArray<>();
    private String musicId;
    String[] tabs;
    private RecyclerView.OnScrollListener scrollListener;
    private MusicInfoLoadCallback musicInfoCallback;

    public MusicDetailPagerAdapter(FragmentManager fm, String[] tabs, String music_id, MusicInfoLoadCallback iLoadMusicInfo) {
        super(fm);
        this.tabs = tabs;
        this.musicId = music_id;
        this.musicInfoCallback = iLoadMusicInfo;
    }

    /**
     * The listener is passed into a fragment only when that fragment is created, so it must be set
     * before the first page is made; pages already cached keep the earlier one.
     */
    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            // Only positions 0 and 1 build a page. Any other position yields null, and nothing is
            // cached for it.
            switch (position) {
                case 0:
                case 1:
                    fragment = MusicDetailFragment.newInstance(position, musicId, musicInfoCallback, scrollListener);
                    fragments.put(position, fragment);
                    break;
                default:
                    fragment = null;
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null titles array gives zero pages, so the pager asks for no fragments.
        return tabs == null ? 0 : tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position];
    }

    /**
     * The page at a position, made on first use (as the pager gets it).
     */
    public Fragment getFragment(int position) {
        return getItem(position);
    }
}
