/*
 * Drives a paged video list from the demo-video endpoint into a VideoListView. loadFirstPage must
 * run before loadNextPage, because it installs the listener that the shared DemoVideoListRequest
 * calls for every page. loadFirstPage attaches the view, and every page result or error detaches
 * it. release destroys the request, and hasMore reads a flag that the request's handleData stores
 * from each response.
 */
package com.baidu.nani.sociaty.presenter;

import com.baidu.nani.corelib.entity.result.PersonVideoListResult;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.sociaty.request.DemoVideoListRequest;
import com.baidu.nani.sociaty.view.VideoListView;

public class JoinSocietyVideoPresenter {
    private DemoVideoListRequest videoRequest;
    private VideoListView joinSocietyVideoView;

    public JoinSocietyVideoPresenter(PageLoadView pageView, VideoListView joinSocietyVideoView) {
        this.joinSocietyVideoView = joinSocietyVideoView;
        // The request is created once here and reused for every page, so its page number and flags
        // carry over between calls.
        videoRequest = new DemoVideoListRequest(pageView);
    }

    public void loadFirstPage() {
        if (joinSocietyVideoView != null) {
            joinSocietyVideoView.onViewAttached();
        }
        videoRequest.setListener(new ListCallback<PersonVideoListResult.Data>() {
            @Override
            public void onResult(boolean isFirstPageData, PersonVideoListResult.Data data) {
                if (joinSocietyVideoView != null && data != null) {
                    joinSocietyVideoView.showVideos(data.list, isFirstPageData);
                }
                // A null data result still reaches this detach, so the view is detached after
                // every result, with or without videos.
                if (joinSocietyVideoView != null) {
                    joinSocietyVideoView.onViewDetached();

                }
            }

            @Override
            public void onError(boolean isFirstPageData, String errorCode, String errorMsg) {
                if (joinSocietyVideoView != null) {
                    joinSocietyVideoView.onViewDetached();
                }
            }
        });
        videoRequest.onStart();
    }

    public void loadNextPage() {
        videoRequest.onLoadMore();
    }

    public void release() {
        if (videoRequest != null) {
            videoRequest.destroy();
        }
    }

    public boolean hasMore() {
        return videoRequest.showEmpty;
    }

}
