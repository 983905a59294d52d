/*
 * Connects the club list screen to ClubListPresenter. loadUserClubs sets the uid and then starts
 * the loader with this controller as its listener. The list from each result goes to
 * ClubListView.showClubs together with the result flag, and destroy passes on to the presenter.
 */
package com.baidu.nani.community.myclub.presenter;

import com.baidu.nani.community.myclub.data.MyClubListResult;
import com.baidu.nani.community.myclub.list.ClubListPresenter;
import com.baidu.nani.community.myclub.view.ClubListView;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

public class ClubListController implements ListCallback<MyClubListResult.Data> {

    private PageLoadView view;
    private ClubListView clubListView;
    private ClubListPresenter presenter;

    public ClubListController(PageLoadView view, ClubListView clubListView) {
        this.view = view;
        this.clubListView = clubListView;
        presenter = new ClubListPresenter(view);
    }

    public void loadUserClubs(String uid) {
        if (presenter != null) {
            presenter.setUid(uid);
            // The uid must be set before onStart, because the presenter reads it when it builds
            // the request.
            presenter.setListener(this).onStart();
        }
    }

    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onResult(boolean result, MyClubListResult.Data calbackData) {
        if (calbackData != null) {
            clubListView.showClubs(result, calbackData.list);
        }
    }

    @Override
    public void onError(boolean result, String errorCode, String message) {

    }
}
