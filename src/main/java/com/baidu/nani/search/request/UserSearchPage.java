/*
 * Paged loader for user-only search. setQueryWord stores the query, and createObservable sends it
 * to the user search path with the response parsed as SearchResult. handleData reads the payload's
 * has_more flag and its user list to set the inherited showEmpty and hasMore fields.
 */
package com.baidu.nani.search.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.search.data.SearchResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class UserSearchPage extends PageLoader {

    private String queryWord;

    public UserSearchPage(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    public void handleData(Object entity) {
        // A payload of any other type leaves the paging fields as they were.
        if (entity instanceof SearchResult.Data) {
            SearchResult.Data data = (SearchResult.Data) entity;
            showEmpty = data.isHasMore();
            hasMore = ListUtils.isListEmpty(data.user_list);
        }
    }

    /**
     * Read by createObservable, so set it before starting the loader.
     */
    public void setQueryWord(String queryWord) {
        this.queryWord = queryWord;
    }

    @Override
    protected Observable createObservable() {
        // A null query is sent as an empty string rather than left out.
        RequestParams params = new RequestParams.RequestParamsBuilder().setUrl("c/f/naniclub/queryUser")
                .setType(new TypeToken<SearchResult>() {
                }.getType())
                .addParam("query_word", queryWord == null ? "" : queryWord).build();
        return NetManager.getInstance().getEntity(params);
    }
}
