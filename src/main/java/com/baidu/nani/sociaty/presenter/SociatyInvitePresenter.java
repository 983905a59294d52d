/*
 * Loads the pending union invitations into an InviteListView and can refuse one by member id.
 * loadInvites installs the list listener on the paged InviteListRequest and starts it. Results go
 * to the invite view, while errors go to the page view. The refuse request is a single instance
 * reused across calls, with its member id replaced each time.
 */
package com.baidu.nani.sociaty.presenter;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.sociaty.data.InviteListResult;
import com.baidu.nani.sociaty.invite.InviteListView;
import com.baidu.nani.sociaty.request.InviteListRequest;
import com.baidu.nani.sociaty.request.RefuseInviteRequest;

public class SociatyInvitePresenter {
    private InviteListRequest inviteRequest;
    private InviteListView sociatyInviteView;
    private RefuseInviteRequest refuseRequest;
    /**
     * Held separately because list errors are shown on the page view, not on the invite view.
     */
    private PageLoadView pageView;

    public SociatyInvitePresenter(PageLoadView view, InviteListView sociatyInviteView) {
        this.pageView = view;
        this.sociatyInviteView = sociatyInviteView;
        inviteRequest = new InviteListRequest(view);
        refuseRequest = new RefuseInviteRequest();
    }

    public void loadInvites() {
        inviteRequest.setListener(new ListCallback<InviteListResult.Data>() {
            @Override
            public void onResult(boolean isFirstPageData, InviteListResult.Data data) {
                // A null result is dropped without showing anything.
                if (data != null) {
                    sociatyInviteView.showInviteList(true, data.list);
                }
            }

            @Override
            public void onError(boolean isFirstPageData, String errorCode, String errorMsg) {
                pageView.showError(-2);
            }
        });
        inviteRequest.onStart();
    }

    public void refuseInvite(String member_id) {
        refuseRequest.setMemberId(member_id);
        refuseRequest.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(String errorCode, String errMsg) {

            }
        });

    }
}
