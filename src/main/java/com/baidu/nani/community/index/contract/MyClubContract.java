/*
 * Declares the my-clubs view, which is told either that loading failed or given the loaded data
 * with the id to select, and its presenter type.
 */
package com.baidu.nani.community.index.contract;

import com.baidu.nani.community.index.data.MyClubData;
import com.baidu.nani.corelib.operation.Presenter;

public interface MyClubContract {

    interface MyClubView {

        void onLoadFailed();

        void onMyClubsLoaded(MyClubData userClubListData, String selectedId);
    }

    interface MyClubPresenter extends Presenter<MyClubView> {
    }
}
