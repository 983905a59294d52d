/*
 * Runs a combined user-and-club search through one request object and turns the outcome into view
 * states: loading first, then empty, result or error. The request is created once in the
 * constructor and reused by every search, and onDetach destroys it. bindView, onResume and
 * onAttach do nothing.
 */
package com.baidu.nani.search.presenter;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.search.data.SearchResult;
import com.baidu.nani.search.request.ClubAndUserSearchRequest;
import com.baidu.nani.search.view.SearchResultView;

public class SearchPresenter implements Presenter {

    private SearchResultView view;
    private ClubAndUserSearchRequest searchRequest;

    public SearchPresenter(SearchResultView ISearchView) {
        this.view = ISearchView;
        searchRequest = new ClubAndUserSearchRequest();

    }

    @Override
    public void bindView(Object iView) {

    }

    public void search(String queryWord, String loginPage) {
        // Loading is shown and the view marked attached before the request starts, so both are in
        // place when a callback arrives.
        view.showLoading();
        view.onViewAttached();
        searchRequest.setParams(queryWord, loginPage);
        searchRequest.load(new ResultCallback() {
            @Override
            public void onSuccess(Object rs) {
                // The success value arrives as Object and is cast to the payload type before
                // handling.
                handleResult((SearchResult.Data) rs);
            }

            public void handleResult(SearchResult.Data rs) {
                view.onViewDetached();
                // Empty means a non-null payload whose user and club lists are both null or empty;
                // for example one user and no clubs still goes to showResult.
                if (rs != null && ListUtils.isListEmpty(rs.user_list) && ListUtils.isListEmpty(rs.club_list)) {
                    view.showEmpty();
                } else {
                    view.showResult(rs);
                }
            }

            @Override
            public void onFailure(String errNo, String errMsg) {
                // Only the message reaches the view, and the error number is dropped.
                view.onViewDetached();
                view.showError(errMsg);
            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        if (searchRequest != null) {
            searchRequest.destroy();
        }
    }
}
