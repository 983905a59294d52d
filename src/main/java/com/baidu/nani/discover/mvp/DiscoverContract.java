/*
 * Defines the contract between the discover screen and its presenter. The presenter exposes only
 * base Presenter operations. The view receives page data and video lists marked as refresh or
 * load-more, hears when a top action is submitted, and exposes its current wrapped rows.
 */
package com.baidu.nani.discover.mvp;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.data.WrapData;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.discover.data.DiscoverResult;

import java.util.ArrayList;
import java.util.List;

public interface DiscoverContract {
    interface DiscoverPresenter extends Presenter {
    }

    interface DiscoverView extends ViewStateListener {

        void onDataLoaded(DiscoverResult.Data data, boolean isRefresh);

        void onVideoListLoaded(boolean isRefresh, ArrayList<VideoItemData> list);

        void onTopActionSubmitted();

        List<WrapData> getWrapList();
    }
}
