/*
 * Loads pages of recommended videos from the network, reports each page to a VideoListCallback,
 * and separately reads a cached copy of the list for startup. loadPage (preceded by advancePage
 * for later pages) calls load(this), createObservable builds the request for the current page, and
 * the result returns to onSuccess or onFailure. handleResult then tags each item with its page,
 * calls the callback and advances page; page, hasMore and empty are the state shared across these
 * calls. loadWithCache is a second path that parses a cached JSON string off the main thread and
 * hands the list to the ResultCallback it is given.
 */
package com.baidu.nani.home.model;

import android.text.TextUtils;

import com.baidu.nani.R;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.net.BaseException;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.executor.SchedulerProvider;
import com.baidu.nani.corelib.net.executor.ExecutorProvider;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.CacheCallback;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ResourceUtil;
import com.baidu.nani.home.data.HomeRecommendResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

public class VideoListModel extends BaseLoader<HomeRecommendResult> implements CacheCallback {
    private VideoListCallback callback;
    /**
     * One-based page number sent as pn; reset to 1 by loadPage(true) and incremented after every
     * non-empty result.
     */
    private int page = 1;
    /**
     * Last more-pages flag computed by handleResult.
     */
    private boolean hasMore = true;
    /**
     * Whether the last result had no items.
     */
    private boolean empty = false;

    public interface VideoListCallback {
        void onList(List<VideoItemData> list, boolean hasMore, boolean isFirstPage);

        void onEmpty(boolean isFirstPage);

        void onError(String errorCode, String errMsg, boolean isFirstPage);
    }

    public VideoListModel(VideoListCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/recommend/list")
                .setType(new TypeToken<HomeRecommendResult>(){}.getType())
                .addIntParam("pn", page)
                .addIntParam("rn", 20)
                .build());
    }

    public void loadPage(boolean isFirstPage) {
        // A refresh restarts at page 1, so both the request and the isFirstPage flags passed to
        // the callback see page 1.
        if (isFirstPage) {
            page = 1;
        }
        // This object is both the loader and the ResultCallback, so the response comes back into
        // onSuccess or onFailure.
        load(this);
    }

    public void advancePage() {
        // Moves page from 1 to 2 only, for example after an empty first page left page at 1;
        // otherwise handleResult has already pointed page at the next page, and this leaves it as
        // it is.
        if (page == 1) {
            page++;
        }
    }

    @Override
    public void onSuccess(Object data) {
        handleResult((HomeRecommendResult) data);
    }

    public void handleResult(HomeRecommendResult data) {
        HomeRecommendResult.Data result = data.data;
        // Fewer than 6 items ends paging whatever the server says: 5 items with has_more 1 gives
        // false, and 20 items with has_more 1 gives true; a null payload gives false.
        hasMore = (result == null) ? false : (ListUtils.size(result.list)< 6)?false : result.isHasMore();
        // A null payload, a null list or an empty list all count as empty.
        empty = (result == null) ? true : ListUtils.isListEmpty(result.list);
        // An empty result leaves page unchanged, so the next load asks for the same page again.
        if (empty) {
            if (callback != null) {
                callback.onEmpty(page == 1);
            }
        } else {
            // Each item records the page it came from before the callback sees the list.
            setPage(result.list, page);
            if (callback != null) {
                // isFirstPage is judged before the increment below, so page 1 reports true and the
                // next request uses page 2.
                callback.onList(result.list, hasMore, page == 1);
            }
            page++;
        }
    }

    /**
     * Null items are skipped; a null or empty list is left alone.
     */
    private static void setPage(List<VideoItemData> list, int page) {
        if (ListUtils.isListEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)!= null) {
                list.get(i).page = page;
            }
        }
    }

    /**
     * Copies the response-level logid onto every item of a cached response; a null payload or an
     * empty list is left untouched.
     */
    public void fillLogId(HomeRecommendResult data) {
        HomeRecommendResult.Data result = data.data;
        if (result == null || ListUtils.isListEmpty(result.list)) {
            return;
        }
        int size = result.list.size();
        for (int i = 0; i < size; i++) {
            VideoItemData item = result.list.get(i);
            item.logId = data.getLogid();
        }
    }

    @Override
    public void onFailure(String errorCode, String errMsg) {
        if (callback != null) {
            // page == 1 tells the callback whether the failed request was for the first page.
            callback.onError(errorCode, errMsg, page == 1);
        }
    }

    @Override
    public void onCacheRead(Object data) {
        // Cached responses get the wrapper's logid copied onto their items.
        fillLogId((HomeRecommendResult) data);
    }

    @Override
    public void onCacheWrite(Object data) {
        handleEmpty((HomeRecommendResult) data);
    }

    public void handleEmpty(HomeRecommendResult result) {

    }

    /**
     * Reads the string stored under cacheKey, parses it on the executor's thread and delivers the
     * result on SchedulerProvider's scheduler; the subscription is kept with addDisposable. With
     * no callback, or no cache observable, nothing is read and the callback is never called.
     */
    @Override
    public void loadWithCache(final String cacheKey, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        final Observable<String> observable = readCache(cacheKey);
        if (observable == null) {
            return;
        }
        Disposable disposable = observable
                .map(VideoListModel::parseResponse)
                .subscribeOn(Schedulers.from(ExecutorProvider.getExecutor()))
                .observeOn(SchedulerProvider.getInstance().getScheduler())
                .subscribe(result -> dispatchData(result, callback),
                        throwable -> onError(throwable, callback));
        addDisposable(disposable);
    }

    /**
     * The cached string is a bare JSON array of VideoItemData, not a full response, so it is
     * wrapped in a new Data whose has_more stays 0. Empty input or any parse failure returns null,
     * and in RxJava 2 a null from map fails the stream, so the caller's onError path runs instead
     * of dispatchData.
     */
    private static HomeRecommendResult.Data parseResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            Gson gson = new Gson();
            HomeRecommendResult.Data result = new HomeRecommendResult.Data();
            result.list = gson.fromJson(response,
                    new TypeToken<List<VideoItemData>>(){}.getType());
            // Every cached item gets isFromVideoInfo false and page -1, which sets it apart from
            // network items, whose pages are 1 or higher.
            for (Iterator<VideoItemData> iterator = result.list.iterator(); iterator.hasNext();) {
                VideoItemData data = iterator.next();
                data.isFromVideoInfo = false;
            }
            if (result != null) {
                setPage(result.list, -1);
            }
            return result;
        } catch (Throwable e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * Drops the result if the loader was disposed while parsing ran.
     */
    private void dispatchData(HomeRecommendResult.Data result, ResultCallback callback) {
        if (isDisposed() || callback == null) {
            return;
        }
        callback.onSuccess(result);
    }
    private void onError(Throwable e, ResultCallback callback) {
        if (isDisposed() || callback == null) {
            return;
        }
        // A BaseException keeps its own code and message; any other throwable is reported as code
        // -10000 with the common error string.
        if (e instanceof BaseException) {
            callback.onFailure(((BaseException) e).getErrorCode(),
                    e.getMessage());
        } else if (e instanceof Exception) {
            callback.onFailure("-10000",
                    ResourceUtil.getStringById(R.string.common_error));
        } else {
            callback.onFailure("-10000",
                    ResourceUtil.getStringById(R.string.common_error));
        }
    }

}
