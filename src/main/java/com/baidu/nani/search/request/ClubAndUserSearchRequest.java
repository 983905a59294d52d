/*
 * Loader for the combined search path, carrying a query word and a login page value set by
 * setParams. createObservable builds the request with both values and the SearchResult type for
 * parsing, then hands it to the shared NetManager instance.
 */
package com.baidu.nani.search.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.search.data.SearchResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * 联合搜索Request
 */

public class ClubAndUserSearchRequest extends BaseLoader<SearchResult> {

    private String queryWord;
    private String loginPage;

    public ClubAndUserSearchRequest() {
    }

    /**
     * Call this before loading, because createObservable reads both fields; unlike the paged
     * loaders, a null is added as a parameter unchanged.
     */
    public void setParams(String queryWord, String loginPage) {
        this.queryWord = queryWord;
        this.loginPage = loginPage;
    }

    @Override
    protected Observable createObservable() {
        RequestParams params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/queryClubAndUser")
                .setType(new TypeToken<SearchResult>() {
                }.getType())
                .addParam("login_page", loginPage)
                .addParam("query_word", queryWord)
                .build();
        return NetManager.getInstance().getEntity(params);
    }
}
