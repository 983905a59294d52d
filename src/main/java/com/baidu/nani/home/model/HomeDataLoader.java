/*
 * Pages home feed data for either the recommend list or the attention list, as chosen by
 * requestType. onStart first replays any cached response for that list to pageListener, then lets
 * PageLoader start its own loading and logs a stats event. createObservable builds the request for
 * the current page: a page number for recommend, or the server's page_tag plus a first-start flag
 * for attention. handleData sets the showEmpty and hasMore flags from each result and stores the
 * page_tag that the next attention request continues from.
 */
package com.baidu.nani.home.model;

import android.text.TextUtils;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.net.HttpCache;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.home.data.HomeAttentionResult;
import com.baidu.nani.home.data.HomeRecommendResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class HomeDataLoader extends PageLoader {

    /**
     * "recommend" or "attention"; any other value makes createObservable return null.
     */
    protected String requestType;
    /**
     * Cleared in onStart, so each start asks for the first attention page.
     */
    private String pageTag;
    /**
     * True only on the first attention start recorded in preferences. handleData clears it once an
     * attention response arrives, so only that first request sends first_start=1.
     */
    private boolean firstStart;

    public HomeDataLoader(PageLoadView pageView, String requestType) {
        super(pageView);
        this.requestType = requestType;
    }

    @Override
    public void onStart() {
        pageTag = "";
        // available comes from PageLoader; when it is false no cache is replayed, but
        // super.onStart still runs.
        if (available) {
            if ("recommend".equals(requestType)) {
                // Reads under the same URL key HomeCacheManager saves the recommend list to, and
                // delivers the cache as a successful result.
                loadFromUrl("c/f/nani/recommend/list", new ResultCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String result) {
                        // An empty cached string, as written by clearRecommendCache, delivers
                        // nothing.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }

                        Gson gson = new Gson();
                        HomeRecommendResult.Data data = new HomeRecommendResult.Data();
                        // The cache holds a bare JSON array of VideoItemData, wrapped here so the
                        // listener gets the same type as a network result.
                        data.list = gson.fromJson(result, new TypeToken<List<VideoItemData>>(){}.getType());
                        if (pageListener != null) {
                            pageListener.onResult(true, data);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errMsg) {

                    }
                });
            } else {
                SharedPrefManager sharedPref = SharedPrefManager.getInstance();
                firstStart = sharedPref.getBoolean("home_first_start", true);
                // The flag is written back as false at once, so every later start takes the cache
                // branch below.
                if (firstStart) {
                    SharedPrefManager.getInstance().putBoolean("home_first_start", false);
                }
                if (!firstStart) {
                    loadFromUrl("c/f/nani/concern/feed", new ResultCallback() {

                        @Override
                        public void onSuccess(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String result) {
                            // The cached feed is a bare video list, rebuilt into the
                            // feed_info.list shape of a network result, with one FeedList entry
                            // per video.
                            HomeAttentionResult.Data data = new HomeAttentionResult.Data();
                            HomeAttentionResult.FeedInfo feedInfo = new 
                                    HomeAttentionResult.FeedInfo();
                            List<HomeAttentionResult.FeedList> feedList = new ArrayList<>();

                            Gson gson = new Gson();
                            List<VideoItemData> videoItemDataList = 
                                    gson.fromJson(result, new TypeToken<List<VideoItemData>>(){}.getType());
                            for (VideoItemData videoItemData : videoItemDataList) {
                                HomeAttentionResult.FeedList feedEntry = new 
                                        HomeAttentionResult.FeedList();
                                feedEntry.video_info = videoItemData;
                                feedList.add(feedEntry);
                            }
                            feedInfo.list = feedList;
                            data.feed_info = feedInfo;
                            if (pageListener != null) {
                                pageListener.onResult(true, data);
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errMsg) {

                        }
                    });
                }
            }
        }

        // Runs after the cache callbacks are set up, whether or not a cache was read.
        super.onStart();

        // obj_source is 1 for recommend and 2 for any other request type.
        StatsReporter.report(new StatsEvent("c12738")
                .addParam("obj_source", !"recommend".equals(requestType) ? 2 : 1));
    }

    public void cacheResult(String url, String result) {
        // Saves synchronously, unlike the async saves in HomeCacheManager.
        HttpCache.getInstance().saveCache(url, result);
    }

    @Override
    public Observable createObservable() {
        RequestParams request;
        if ("recommend".equals(requestType)) {
            // Recommend pages by page number, 20 items per page.
            request = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/recommend/list")
                    .setType(new TypeToken<HomeRecommendResult>(){}.getType())
                    .addIntParam("pn", pageNum)
                    .addIntParam("rn", 20)
                    .build();
        } else if ("attention".equals(requestType)) {
            // Attention pages by the page_tag from the previous response, which is empty for the
            // first page.
            request = new RequestParams.RequestParamsBuilder()
                    .setUrl("c/f/nani/concern/feed")
                    .setType(new TypeToken<HomeAttentionResult>(){}.getType())
                    .addParam("page_tag", pageTag)
                    .addIntParam("first_start", firstStart ? 1 : 0)
                    .build();
        } else {
            request = null;
        }

        return request == null ? null : NetManager.getInstance().getEntity(request);
    }

    @Override
    public void handleData(Object data) {
        if(data instanceof HomeRecommendResult.Data) {
            // showEmpty starts from the server's has-more flag and is forced false when fewer than
            // 6 items arrive. For example, a page of 4 items gives false whatever the flag says.
            showEmpty = ((HomeRecommendResult.Data)data).isHasMore();
            if (((HomeRecommendResult.Data) data).list != null && 
                    ((HomeRecommendResult.Data) data).list.size() < 6) {
                showEmpty = false;
            }
            hasMore = ListUtils.isListEmpty(((HomeRecommendResult.Data) data).list);
        } else if (data instanceof HomeAttentionResult.Data) {
            // Any attention response ends the first-start state for the pages after it.
            firstStart = false;
            HomeAttentionResult.AttentionRecommend recommend = 
                    ((HomeAttentionResult.Data) data).recommend;
            // A non-empty recommend block in an attention result stops paging: both flags go false
            // and pageTag is left as it was.
            if (recommend != null && !ListUtils.isListEmpty(recommend.list)) {
                showEmpty = false;
                hasMore = false;

            } else {
                HomeAttentionResult.FeedInfo feedInfo = ((HomeAttentionResult.Data) data)
                        .feed_info;
                if (feedInfo != null) {
                    // Read by the next createObservable call.
                    pageTag = feedInfo.page_tag;
                    showEmpty = feedInfo.isHasMore();
                    if (feedInfo.list != null && feedInfo.list.size() < 6) {
                        showEmpty = false;
                    }
                    hasMore = ListUtils.isListEmpty(feedInfo.list);
                }
            }
        } else {
            // Any other data, null included, sets showEmpty false and hasMore true.
            showEmpty = false;
            hasMore = true;
        }
    }
    
    /**
     * Forces the end-of-list state and reports it straight to the page view, with hasMore false
     * and showEmpty true.
     */
    public void showEndOfList() {
        showEmpty = true;
        hasMore = false;

        if (pageView != null) {
            pageView.onLoadSuccess(hasMore, showEmpty, false);
        }
    }
}
