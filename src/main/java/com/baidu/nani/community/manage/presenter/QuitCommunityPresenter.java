/*
 * Sends a request for a user to quit a club and reports the outcome to a QuitCommunityView.
 * quitClub writes the ids into the request object created in bindView and loads it. The callback
 * treats error code "0" as success and shows an empty message. Any other code, or a network
 * failure, is reported as a failure with the server's message. onDetach destroys the request.
 */
package com.baidu.nani.community.manage.presenter;

import com.baidu.nani.community.manage.data.CommunityInfoModelResult;
import com.baidu.nani.community.manage.quit.QuitClubRequest;
import com.baidu.nani.community.manage.view.QuitCommunityView;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;

public class QuitCommunityPresenter implements Presenter<QuitCommunityView> {
    private QuitCommunityView view;
    private QuitClubRequest model;

    @Override
    public void onAttach() {
    }

    @Override
    public void bindView(QuitCommunityView viewListener) {
        this.view = viewListener;

        // The request object is created only here, so quitClub must be called after bindView.
        model = new QuitClubRequest();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDetach() {
        if (model != null) {
            model.destroy();
        }
    }

    /**
     * Both ids are written into the one shared request object before loading, so a second call
     * replaces the ids used by the first.
     */
    public void quitClub(String clubId, String userId) {
        model.setClubId(clubId);
        model.setUserId(userId);
        model.load(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast relies on the loader delivering the type that QuitClubRequest declares,
                // which is CommunityInfoModelResult.
                handleResult((CommunityInfoModelResult) result);
            }

            @Override
            public void onFailure(String errorNo, String message) {
                // Only the message reaches the view; errorNo is not passed on.
                view.showQuitResult(false, message);
            }

            public void handleResult(CommunityInfoModelResult result) {
                // Calling "0".equals(...) means a null error code does not throw and is counted as
                // a failure.
                if ("0".equals(result.getError_code())) {
                    view.showQuitResult(true, "");
                } else {
                    view.showQuitResult(false, result.getErrorMsg());
                }
            }
        });
    }
}
