/*
 * Loads the detail pages of one activity into a DiscoverActivityView. The constructor fixes every
 * request parameter. loadData installs the result listener and calls onStart, loadMore calls
 * onFinish on the same request, and destroy releases it. loadMore therefore relies on the listener
 * installed by loadData.
 */
package com.baidu.nani.discover.presenter;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.baidu.nani.discover.request.ActivityDetailRequest;
import com.baidu.nani.discover.view.DiscoverActivityView;

/**
 * Bridges one ActivityDetailRequest to the view. Every load that starts with onViewAttached ends with
 * exactly one onViewDetached, whether it succeeds or fails.
 */
public class DiscoverActivityPresenter {
    private ActivityDetailRequest model;
    private DiscoverActivityView view;

    public DiscoverActivityPresenter(PageLoadView iPageView, DiscoverActivityView iDiscoverView, int tagType, String actId, String clickFrom, String clubid) {
        this.view = iDiscoverView;
        this.model = new ActivityDetailRequest(iPageView, tagType, actId, clickFrom, clubid);
    }

    public void loadData() {
        this.view.onViewAttached();
        this.model.setListener(new ListCallback<DiscoverActivityResult.Data>() {
            @Override
            public void onResult(boolean firstPage, DiscoverActivityResult.Data data) {
                DiscoverActivityPresenter.this.view.onViewDetached();
                // Null data only ends the loading state; nothing is shown.
                if (data != null) {
                    DiscoverActivityPresenter.this.view.showActivityData(firstPage, data);
                }
            }

            @Override
            public void onError(boolean firstPage, String code, String msg) {
                DiscoverActivityPresenter.this.view.onViewDetached();
            }
        }).onStart();
    }

    public void loadMore() {
        this.model.onFinish();
    }

    /**
     * Exposes the same request instance that loadData and loadMore drive.
     */
    public ActivityDetailRequest getModel() {
        return this.model;
    }

    public void destroy() {
        if (this.model != null) {
            this.model.destroy();
        }
    }
}
