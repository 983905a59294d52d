/*
 * Tells a toggle listener whether the logged-in user is in any club. attachView stores the
 * listener and, only for a logged-in user, loads that uid's club list with this presenter as the
 * callback. onResult then reports true for a non-empty list; errors are ignored.
 */
package com.baidu.nani.record.edit.presenter;

import com.baidu.nani.community.myclub.data.MyClubListResult;
import com.baidu.nani.community.myclub.model.ClubListPresenter;
import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.record.edit.contract.ToggleContract;

public class MyClubPresenter implements ListCallback<MyClubListResult.Data>, ToggleContract.TogglePresenter {
    private ClubListPresenter clubModel = new ClubListPresenter(null);
    private ToggleContract.ToggleListener view;

    @Override
    public void attachView(ToggleContract.ToggleListener view) {
        this.view = view;
        loadClubList();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        if (this.clubModel != null) {
            this.clubModel.onDestroy();
        }
    }

    private void loadClubList() {
        // When no user is logged in, no request is made and the view is never called.
        if (NaniApplication2.isLoggedIn()) {
            this.clubModel.setUid(NaniApplication2.getUid());
            this.clubModel.setCallback(this).load();
        }
    }

    @Override
    public void onResult(boolean isFirstPage, MyClubListResult.Data data) {
        // isFirstPage is not used, and a null result leaves the view untouched.
        if (data != null && this.view != null) {
            this.view.onToggled(!ListUtils.isListEmpty(data.list));
        }
    }

    @Override
    public void onError(boolean isFirstPage, String errorCode, String message) {
    }
}
