/*
 * Interface for the two-tab video area of a person page, implemented in this code by
 * PersonPagerAdapter. Square methods go to tab 0 and like methods to tab 1, and refreshTab and
 * isTabAtTop take that same index.
 */
package com.baidu.nani.person.contract;

import android.support.v7.widget.RecyclerView;

import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.person.callback.ItemRangeListener;
import com.baidu.nani.person.callback.PageListener;
import com.baidu.nani.person.callback.ScrollListener;

public interface PersonTabView {

    void setScrollListeners(ScrollListener squareListener, ScrollListener likeListener);

    void setInitFinishedListener(PageListener pageListener);

    void setItemRangeListener(ItemRangeListener rangeListener);

    void setSquareVideos(PersonVideoListResult.Data data);

    void setLikeVideos(PersonVideoListResult.Data data);

    RecyclerView getSquareRecyclerView();

    RecyclerView getLikeRecyclerView();

    String getCurrentVideoKey();

    void refreshTab(int index);

    boolean isTabAtTop(int tabIndex);
}
