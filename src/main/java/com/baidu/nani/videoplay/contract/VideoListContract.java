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

        void notifyVideoListChanged();

        void showWatchReward(String rewardMsg);

        int getCurrentIndex();

        /**
         * onEmptyVideoList closes the page. scheduleDurationReport posts the delayed duration
         * report and cancelDurationReport drops a pending one.
         */
        void onEmptyVideoList();

        void onRefreshEnd();

        void scheduleDurationReport();

        void cancelDurationReport();
    }
}
