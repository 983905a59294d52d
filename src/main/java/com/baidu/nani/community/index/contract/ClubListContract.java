/*
 * Declares the club-list view and a presenter bound to it. The view receives loaded MyClubData
 * with a flag telling whether the load was a refresh, and it exposes its current items.
 */
package com.baidu.nani.community.index.contract;

import com.baidu.nani.community.index.data.ClubListItem;
import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.operation.Presenter;

import java.util.List;

public interface ClubListContract {

    interface ClubListView {

        void onDataLoaded(boolean isRefresh, MyClubData data);

        List<ClubListItem> getClubs();
    }

    interface ClubListPresenter extends Presenter<ClubListView> {
    }
}
