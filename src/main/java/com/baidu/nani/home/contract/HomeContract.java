/*
 * Contract for the home list: a presenter bound to a ListView, which receives loaded pages, empty
 * refreshes and loading state, and reports its current position.
 */
package com.baidu.nani.home.contract;

import com.baidu.nani.corelib.data.VideoItemData;

import java.util.List;

public interface HomeContract {
    interface Presenter extends com.baidu.nani.corelib.operation.Presenter<ListView> {
        
    }

    interface ListView {
        void onDataLoaded(List<VideoItemData> list, int tag);

        void onRefreshEmpty();

        void showLoadingBackground();
        
        int getCurrentPosition();
        
        void onLoadComplete(int dataSize, boolean isFirstPage);
    }
}
