package com.baidu.nani.videoplay.contract;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.operation.Presenter;

import java.util.List;

public interface VideoListContract {
    interface VideoListPresenter extends Presenter<VideoListView> {

    }
    interface VideoListView {
        /**
         * currentItem is the page to land on once the list is shown.
         */
        void showVideoList(List<VideoItemData> videoList, int currentItem, boolean headRefresh);

        void showNoMore();

        void showWatchReward(String rewardMsg);

        int getCurrentIndex();

        /**
         * These calls come in start/end pairs around refresh and load-more.
         */
        void onRefreshStart();

        void onRefreshEnd();

        void onLoadMoreStart();

        void onLoadMoreEnd();
    }
}
