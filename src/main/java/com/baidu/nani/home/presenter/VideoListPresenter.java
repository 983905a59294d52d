/*
 * Drives the recommended video feed: it owns a VideoListModel, keeps the list the view shows, and
 * merges network pages with a cached copy. bindView starts two loads at once, a cache read that
 * lands in onSuccess and a network first page that lands in onList, onEmpty or onError. loading
 * stays true until the first network outcome, and cachedData holds the cache result until then.
 * Results go through renderList or showCache, which replace or extend videoList and report it
 * along with startIndex, and each shown batch has its video urls passed to PreloadManager.
 */
package com.baidu.nani.home.presenter;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.FileUtils;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.NetworkUtil;
import com.baidu.nani.corelib.util.NumberUtils;
import com.baidu.nani.foundation.preload.PreloadManager;
import com.baidu.nani.foundation.preload.ProxyCacheManager;
import com.baidu.nani.home.contract.HomeContract;
import com.baidu.nani.home.data.HomeRecommendResult;
import com.baidu.nani.home.model.HomeCacheManager;
import com.baidu.nani.home.model.VideoListModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoListPresenter implements ResultCallback, HomeContract.Presenter, VideoListModel.VideoListCallback {
    private HomeContract.ListView view;
    private VideoListModel model;
    /**
     * The list the view shows: replaced by a first page, extended by later ones, and handed to the
     * view after every change.
     */
    private List<VideoItemData> videoList;
    /**
     * Position the view should show: 0 after a first page, and the view's current position after
     * an appended page.
     */
    private int startIndex;
    /**
     * Items from the cache read, held until the first network page is merged with them; null once
     * used.
     */
    private List<VideoItemData> cachedData;
    /**
     * True from bindView until the first network list, empty result, or error received while
     * connected.
     */
    private boolean loading;

    public VideoListPresenter() {
        model = new VideoListModel(this);
        videoList = new ArrayList<>();
    }

    public void bindView(HomeContract.ListView iView) {
        view = iView;
        // Set before both loads, so whichever callback comes first knows that startup is still
        // running.
        loading = true;
        // The cache read and the network request run in parallel; if the cache result comes first
        // it waits in cachedData.
        model.loadWithCache("c/f/nani/recommend/list", this);
        model.loadPage(true);
    }
    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
    }

    public void refresh() {
        if (model != null)  {
            model.loadPage(true);
        }
    }

    public void loadMore() {
        if (model != null) {
            // advancePage only moves page 1 to 2; for later pages the model has already advanced
            // after the last non-empty result.
            model.advancePage();
            model.loadPage(false);
        }
    }

    public void removeSeen(Set<String> set) {
        // The ids in set are passed with videoList to HomeCacheManager.markPlayed, and
        // filterUnplayed later draws on the same list.
        HomeCacheManager.markPlayed(videoList, set);
    }

    public void removeItem(int position) {
        if (view != null) {
            ListUtils.removeItem(videoList, position);//从列表中去除一个item
            view.onDataLoaded(videoList, startIndex);
            if (ListUtils.isListEmpty(videoList)) {
                view.showLoadingBackground();//没有数据时去掉进度条
            }
        }
    }

    @Override
    public void onList(List<VideoItemData> list, boolean hasMore, boolean isFirstPage) {
        // An empty list goes through onEmpty so that the cache fallback applies.
        if (ListUtils.isListEmpty(list)) {
            onEmpty(isFirstPage);
            return;
        }
        if (isFirstPage) {
            // At startup the items from the cache read are appended after the fresh page and
            // cachedData is dropped, so they are used once; on a later refresh the unplayed part
            // of the current videoList is appended instead.
            if (loading) {
                if (!ListUtils.isListEmpty(cachedData)) {
                    list.addAll(cachedData);
                }
                cachedData = null;
            } else {
                List<VideoItemData> cachedData = HomeCacheManager
                        .filterUnplayed(videoList);
                ListUtils.addAllIfNotEmpty(list, cachedData);
            }
            // Caps a first page at 600 items: 20 fresh items plus 700 cached ones gives 720, cut
            // to the first 600 by a subList view of the merged list.
            if (ListUtils.size(list) > 600) {
                list = list.subList(0, 600);
            }
        }
        renderList(list, isFirstPage);
        // Any network list, even a later page, ends the startup phase.
        loading = false;
    }

    private void renderList(List<VideoItemData> list, boolean isFirstPage) {
        if (view != null) {
            // Empty input only reports a count of zero.
            if (ListUtils.isListEmpty(list)) {
                view.onLoadComplete(0,isFirstPage);
                return;
            }
            // A first page replaces videoList, sets the position to 0, and restarts preloading
            // through the immediate flag.
            if (isFirstPage) {
                videoList.clear();
                ListUtils.addAllIfNotEmpty(videoList, list);
                startIndex = 0;
                preloadImages(list, isFirstPage);
                view.onDataLoaded(videoList, startIndex);
            }
            // The count reported is the size of this batch, not of videoList.
            view.onLoadComplete(ListUtils.size(list), isFirstPage);
            // Later pages are appended and startIndex follows the view's current position, so the
            // view keeps its place.
            if (!isFirstPage && !ListUtils.isListEmpty(list)) {
                if (ListUtils.isListEmpty(list)) {
                    videoList.clear();
                }
                ListUtils.addAllIfNotEmpty(videoList, list);
                startIndex = view.getCurrentPosition();
                preloadImages(list, isFirstPage);
                view.onDataLoaded(videoList, startIndex);
            }
        }
    }

    @Override
    public void onEmpty(boolean isFirstPage) {
        if (view != null) {
            // An empty first page at startup shows the cached items, reports the empty refresh,
            // and clears cachedData so it is used once.
            if (isFirstPage && loading && !ListUtils.isListEmpty(cachedData)) {
                showCache(cachedData);
                view.onRefreshEmpty();
                loading = false;
                cachedData.clear();
                cachedData = null;
            } else if (isFirstPage) {
                List<VideoItemData> cachedData = HomeCacheManager
                        .filterUnplayed(videoList);
                if (!ListUtils.isListEmpty(cachedData)) {
                    renderList(cachedData, true);
                } else {
                    startIndex = 0;
                    view.onLoadComplete(0,isFirstPage);
                }
                view.onRefreshEmpty();
                loading = false;
            } else {
                // An empty later page only reports zero items.
                view.onLoadComplete(0,isFirstPage);
                loading = false;
            }
        }
    }

    /**
     * Renders like a first page, except that the count reported is 0 rather than the size of the
     * cache.
     */
    private void showCache(List<VideoItemData> cachedData) {
        videoList.clear();
        ListUtils.addAllIfNotEmpty(videoList, cachedData);
        startIndex = 0;
        preloadImages(cachedData, true);
        view.onDataLoaded(videoList, startIndex);
        view.onLoadComplete(0,true);
    }

    @Override
    public void onError(String errorCode, String errMsg, boolean isFirstPage) {
        // While starting up without a network the error is ignored and loading stays true, so a
        // cache result that arrives later can still be shown through the offline branch of
        // onRecommendResult.
        if (loading && !NetworkUtil.isNetConnected()) {
            return;
        }
        if (view != null) {
            view.onLoadComplete(0,isFirstPage);
        }
        loading = false;
    }

    @Override
    public void onSuccess(Object data) {
        onRecommendResult((HomeRecommendResult.Data) data);
    }

    /**
     * Receives the parsed list from loadWithCache. When online, it is first passed through
     * HomeCacheManager.filterExpired with CACHE_EXPIRE_TIME; when offline, all items are kept. If
     * startup is still running and there is no network, the items are shown at once through
     * onEmpty(true), because no network page will bring them in.
     */
    public void onRecommendResult(HomeRecommendResult.Data data) {
        if (data == null || ListUtils.isListEmpty(data.list)) {
            return;
        }
        if (NetworkUtil.isNetConnected()) {
            cachedData = HomeCacheManager.filterExpired(data.list, NumberUtils.CACHE_EXPIRE_TIME);
        } else {
            cachedData = data.list;
        }
        if (loading && !NetworkUtil.isNetConnected()) {
            onEmpty(true);
        }
    }

    @Override
    public void onFailure(String errorCode, String errMsg) {

    }

    /**
     * Builds a map from each video's index in videoList to its video_url on the executor thread,
     * then hands that map and the current startIndex to PreloadManager on the main thread. With
     * immediate set, the preloader is released first and the batch's first item is left out.
     */
    private void preloadImages(List<VideoItemData> list, boolean immediate) {
        if (immediate) {
            PreloadManager.getInstance().release();
        }
        // Captured before the asynchronous work, so a later change to startIndex does not affect
        // this preload.
        final int start = startIndex;
        // The batch is all of videoList or was just appended to it; startIndex is the current
        // page, not where the batch begins.
        final int offset = videoList.size() - ListUtils.size(list);
        // For example, when videoList holds 40 items after 20 were appended, offset is 20 and
        // batch item 0 maps to key 20; on a first page offset is 0. The batch is copied, so the
        // background work reads a fixed list.
        Observable
                .just(new ArrayList<>(list))
                .map(videos -> {
                    Map<Integer, String> paths = new HashMap<>();
                    // For example, a cache size of 600 allows preloading while the proxy directory
                    // holds less than 500 in the same units; the product is computed in long.
                    long fileSize = FileUtils.getDirSize(FileUtils.getProxyDir());
                    // preload only while the proxy cache is below 5/6 of its capacity
                    if (fileSize < ProxyCacheManager.getInstance().getCacheSize()
                            * 5L / 6L) {
                        int size = ListUtils.size(videos);
                        // Starting at 1 when immediate leaves out the first item of a first page.
                        for (int i = immediate ? 1 : 0; i < size; i++) {
                            VideoItemData item = videos.get(i);
                            paths.put(offset + i, item.video_url);
                        }
                    }
                    return paths;
                })
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> PreloadManager.getInstance().startPreload(d, start),
                        e -> LogUtil.logException(e));
    }


}
