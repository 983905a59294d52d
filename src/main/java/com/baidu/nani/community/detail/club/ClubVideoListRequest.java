/*
 * Pages through a club's video list and reports each page to a VideoListCallback. The class is its
 * own ResultCallback: load() starts the request, onSuccess casts the reply and passes it to
 * handleResult, and onFailure forwards the error code and message. pageNumber is state shared
 * between createObservable, which reads it, and handleResult, which advances it only after a
 * non-empty page.
 */
package com.baidu.nani.community.detail.club;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.home.data.HomeRecommendResult;
import com.baidu.nani.home.model.VideoListModel.VideoListCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubVideoListRequest extends BaseLoader<HomeRecommendResult> implements ResultCallback {
    /**
     * Starts at 2, so the first load asks for page 2; each non-empty page then moves it on, e.g.
     * 2, then 3.
     */
    private int pageNumber = 2;
    private boolean listEmpty = false;
    private VideoListCallback callback;
    private String clubId;

    public ClubVideoListRequest(VideoListCallback onVideoListDataCallback) {
        this.callback = onVideoListDataCallback;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    @Override
    protected Observable createObservable() {
        // Asks for 20 items ("rn") from the current page number ("pn").
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubVideoList")
                .setType(new TypeToken<HomeRecommendResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addIntParam("pn", pageNumber)
                .addIntParam("rn", 20)
                .build());
    }

    public void load() {
        load(this);
    }

    @Override
    public void onSuccess(Object o) {
        handleResult((HomeRecommendResult) o);
    }

    /**
     * A missing data block or empty list reports onEmpty and leaves pageNumber unchanged, so the
     * next load asks for the same page again.
     */
    public void handleResult(HomeRecommendResult result) {
        HomeRecommendResult.Data data = result.data;
        listEmpty = (data == null) || ListUtils.isListEmpty(data.list);
        if (listEmpty) {
            if (callback != null) {
                callback.onEmpty(false);
            }
        } else {
            if (callback != null) {
                callback.onList(data.list, data.isHasMore(), false);
            }
            pageNumber++;
        }
    }

    @Override
    public void onFailure(String code, String msg) {
        if (callback != null) {
            callback.onError(code, msg, false);
        }
    }
}
