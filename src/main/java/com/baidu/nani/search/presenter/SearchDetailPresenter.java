/*
 * Drives paged search of one category at a time. Each search method marks the view attached,
 * stores the query on its own page loader, registers a fresh callback and starts loading. Both
 * loaders share the one PageLoadView passed in, while list data goes to the SearchListView. Every
 * callback marks the view detached, on result and on error alike, and forwards only non-empty
 * lists. Call release when done to destroy both loaders.
 */
package com.baidu.nani.search.presenter;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.search.data.SearchResult;
import com.baidu.nani.search.request.ClubSearchPage;
import com.baidu.nani.search.request.UserSearchPage;
import com.baidu.nani.search.view.SearchListView;

public class SearchDetailPresenter {

    private SearchListView view;
    private UserSearchPage userSearch;
    private ClubSearchPage clubSearch;

    public SearchDetailPresenter(PageLoadView pageLoadView, SearchListView searchDetailView) {
        view = searchDetailView;
        // The two loaders are created once here and reused by every later search.
        userSearch = new UserSearchPage(pageLoadView);
        clubSearch = new ClubSearchPage(pageLoadView);
    }

    public void searchUsers(String word) {
        view.onViewAttached();
        userSearch.setQueryWord(word);
        // A new callback is built on each call and registered before onStart.
        userSearch.setListener(new ListCallback<SearchResult.Data>() {
            @Override
            public void onResult(boolean refresh, SearchResult.Data rs) {
                view.onViewDetached();
                // A null payload or an empty list forwards nothing, so the view keeps what it
                // showed; the refresh flag is passed through unchanged.
                if (rs != null && !ListUtils.isListEmpty(rs.user_list)) {
                    view.showUsers(refresh, rs.user_list);
                }
            }

            @Override
            public void onError(boolean refresh, String errNo, String errMsg) {
                // Errors only end the attached state; the error number and message are not shown.
                view.onViewDetached();
            }
        }).onStart();
    }

    public void searchClubs(String word) {
        view.onViewAttached();
        clubSearch.setQueryWord(word);
        clubSearch.setListener(new ListCallback<SearchResult.Data>() {
            @Override
            public void onResult(boolean refresh, SearchResult.Data rs) {
                view.onViewDetached();
                // Same rule as for users, applied to the club list.
                if (rs != null && !ListUtils.isListEmpty(rs.club_list)) {
                    view.showClubs(refresh, rs.club_list);
                }
            }

            @Override
            public void onError(boolean refresh, String errNo, String errMsg) {
                view.onViewDetached();
            }
        }).onStart();
    }

    public void release() {
        if (userSearch != null) {
            userSearch.destroy();
        }
        if (clubSearch != null) {
            clubSearch.destroy();
        }
    }

}
