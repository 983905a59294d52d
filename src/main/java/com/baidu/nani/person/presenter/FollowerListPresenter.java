/*
 * Wraps a paged follow-list request for one target user and forwards each loaded page to a
 * user-list listener. The constructor builds the request from the page view, uid and type.
 * loadFollowers installs a callback and starts the request, and onDetach destroys it.
 */
package com.baidu.nani.person.presenter;

import com.baidu.nani.corelib.entity.result.FollowListResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.person.callback.UserListListener;
import com.baidu.nani.person.presenter2.FollowListPresenter;

/**
 * 关注者列表
 */

public class FollowerListPresenter implements Presenter {

    private FollowListPresenter followListModel;
    private PageLoadView pageView;
    private UserListListener followerView;

    public FollowerListPresenter(UserListListener followerListener, PageLoadView pageLoadView, String targetUid, int type) {
        followListModel = new FollowListPresenter(pageLoadView, targetUid, type);
        followerView = followerListener;
        pageView = pageLoadView;
    }

    public void loadFollowers() {
        // The callback is set before the chained onStart, so the first page already has a receiver
        // when loading begins.
        followListModel.setListener(new ListCallback<FollowListResult.Data>() {
            @Override
            public void onResult(boolean firstPage, FollowListResult.Data result) {
                // A null result or a null page view skips the listener. firstPage is passed
                // through so the listener can tell a first page from a later one.
                if (result != null && pageView != null) {
                    followerView.onUsersLoaded(firstPage, result.list);
                }
            }

            // Errors produce no listener call here.
            @Override
            public void onError(boolean firstPage, String code, String message) {
            }
        }).onStart();
    }

    @Override
    public void bindView(Object view) {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDetach() {
        if (followListModel != null) {
            followListModel.destroy();
        }
    }
}
