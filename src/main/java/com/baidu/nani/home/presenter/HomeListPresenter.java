/*
 * Connects a HomeDataLoader to a HomeView for two home lists, recommended videos and followed
 * content. Each load method hands a ListCallback to the shared loader through setListener;
 * loadAttention also calls onStart right away, while loadRecommend leaves starting to the caller.
 * Results are reshaped before they reach the view: recommended first pages are deduplicated
 * against the view's videos and combined with cached items, and followed pages become either a
 * user list or a video list. onDetach destroys the loader.
 */
package com.baidu.nani.home.presenter;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.home.HomeView;
import com.baidu.nani.home.data.HomeAttentionResult;
import com.baidu.nani.home.data.HomeRecommendResult;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.home.model.HomeDataLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 首页功能Presenter
 */
public class HomeListPresenter implements Presenter {
    private HomeView recyclerView;
    private HomeDataLoader model;

    public HomeListPresenter(PageLoadView iPageView, HomeView iHomeRecyclerView, String requestType) {
        recyclerView = iHomeRecyclerView;
        // The loader receives the paging view and the requestType string unchanged.
        model = new HomeDataLoader(iPageView, requestType);
    }

    public void loadRecommend() {
        model.setListener(new ListCallback<HomeRecommendResult.Data>() {

            @Override
            public void onResult(boolean isFirstPage, HomeRecommendResult.Data data) {
                if (recyclerView != null) {
                    // A later page with no items only hides the loading indicator, and nothing is
                    // passed to the view.
                    if (!isFirstPage && (data == null || ListUtils.isListEmpty(data.list))) {
                        recyclerView.hideLoading();
                        return;
                    }
                    // A null first page is replaced by an empty Data so that the steps below treat
                    // it like an empty list.
                    if (data == null) {
                        data = new HomeRecommendResult.Data();
                    }
                    // Runs before the first-page branches, so full pages, short pages and later
                    // pages are all passed to dedupe with the view's current videos.
                    HomeCacheManager.dedupe(data.list, recyclerView.getVideoList());
                    if (isFirstPage) {
                        // Six or more items count as a full page: 8 items go to appendCache with
                        // the view's list, while 3 items take the branch below and are padded with
                        // unplayed cached videos.
                        if (ListUtils.size(data.list) >= 6) {
                            HomeCacheManager.appendCache(data.list,
                                    recyclerView.getVideoList());
                        } else if (ListUtils.size(data.list) >= 0) {
                            // An empty first page shows the loading state while the cached
                            // fallback is added.
                            if (ListUtils.isListEmpty(data.list)) {
                                recyclerView.showLoading();
                            }
                            // A Data created above, or a response without video_list, has a null
                            // list; one is created here so cached items can be appended.
                            if (data.list == null) {
                                data.list = new ArrayList<>();
                            }
                            List<VideoItemData> cached = HomeCacheManager
                                    .filterUnplayed(recyclerView.getVideoList());
                            if (!ListUtils.isListEmpty(cached)) {
                                data.list.addAll(cached);
                            }
                        }
                    }
                    // Later pages reach the view as they arrive after dedupe; only first pages are
                    // padded or combined with the cache.
                    recyclerView.onVideoListLoaded(data.list, isFirstPage);
                }
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errMsg) {
                if (recyclerView != null) {
                    recyclerView.showMessage(errorCode, errMsg, isFirstPage);
                }
            }
        });
    }

    /**
     * With isAttention false, a non-empty recommended user list wins over the feed. With true,
     * users are shown only when the feed block or its list is missing. onStart is called on the
     * value setListener returns, so the request begins as soon as the listener is set.
     */
    public void loadAttention(final boolean isAttention) {
        model.setListener(new  ListCallback<HomeAttentionResult.Data>() {

            @Override
            public void onResult(boolean isFirstPage, HomeAttentionResult.Data data) {
                HomeAttentionResult.AttentionRecommend recommend = data.recommend;
                if (!isAttention && recommend!= null && !ListUtils
                        .isListEmpty(recommend.list)) {
                    recyclerView.onUserListLoaded(recommend.list, isFirstPage);
                    return;
                }
                HomeAttentionResult.FeedInfo feedInfo = data.feed_info;
                if (feedInfo != null && feedInfo.list != null) {//有内容
                    List<VideoItemData> videoList = new ArrayList<>();
                    // Each entry contributes its video_info in order, and feed_type is not
                    // consulted; a present but empty feed list still takes this branch and gives
                    // the view an empty video list instead of users.
                    for (HomeAttentionResult.FeedList feedList : feedInfo.list) {
                        videoList.add(feedList.video_info);
                    }
                    recyclerView.onVideoListLoaded(videoList, isFirstPage);
                } else if (recommend!= null && !ListUtils.isListEmpty(recommend.list)) {
                    recyclerView.onUserListLoaded(recommend.list, isFirstPage);
                } else {
                    // With neither a feed list nor users, the view receives null for this page.
                    recyclerView.onVideoListLoaded(null, isFirstPage);
                }
            }

            @Override
            public void onError(boolean isFirstPage, String errorCode, String errMsg) {
                recyclerView.showMessage(errorCode, errMsg, isFirstPage);
            }

        }).onStart();
    }

    public HomeDataLoader getModel() {
        return model;
    }

    public void cacheResponse(String url, String response) {
        // Hands a raw response string to the loader to store against its url.
        model.cacheResult(url, response);
    }

    @Override
    public void bindView(Object iView) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (model != null) {
            model.destroy();
        }
    }

    public void reload() {
        if (model != null) {
            model.showEndOfList();
        }
    }

}
