/*
 * Loads the user's union and a monthly account, and sends the leave request, with all outcomes
 * routed to one SociatyView. Each call reports back through a callback: on success, non-null data
 * goes to a matching show method, and any failure passes the server message to showError. The
 * account and leave requests are created on first use and then reused, while the union request
 * exists from construction.
 */
package com.baidu.nani.sociaty.presenter;

import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.sociaty.data.MySociatyResult;
import com.baidu.nani.sociaty.data.SociatyAccountData;
import com.baidu.nani.sociaty.request.LeaveUnionRequest;
import com.baidu.nani.sociaty.request.MySociatyRequest;
import com.baidu.nani.sociaty.request.SociatyAccountRequest;
import com.baidu.nani.sociaty.view.SociatyView;

public class MySociatyPresenter {
    private SociatyView mySociatyView;
    private MySociatyRequest mySociatyRequest;
    private SociatyAccountRequest accountRequest;
    private LeaveUnionRequest leaveUnionRequest;

    public MySociatyPresenter(SociatyView mySociatyView) {
        this.mySociatyView = mySociatyView;
        mySociatyRequest = new MySociatyRequest();
    }

    /**
     * Each call sends a new load with a fresh callback. On success the view is only updated when
     * both the data and the view are non-null.
     */
    public void loadMySociaty() {
        mySociatyRequest.load(new ResultCallback<MySociatyResult.Data>() {
            @Override
            public void onSuccess(MySociatyResult.Data data) {
                handleResult(data);
            }

            public void handleResult(MySociatyResult.Data data) {
                if (data != null && mySociatyView != null) {
                    mySociatyView.showMySociaty(data);
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                if (mySociatyView != null) {
                    mySociatyView.showError(errMsg);
                }
            }
        });
    }

    /**
     * An empty or null month sends nothing and gives no callback, so the view gets neither data
     * nor an error.
     */
    public void loadAccount(String time) {
        if (!StringUtils2.isEmpty(time)) {
            if (accountRequest == null) {
                accountRequest = new SociatyAccountRequest();
            }
            // The month is set on the shared request before load, so a later call with another
            // month replaces it.
            accountRequest.setMonth(time);
            accountRequest.load(new ResultCallback<SociatyAccountData>() {
                @Override
                public void onSuccess(SociatyAccountData data) {
                    handleResult(data);
                }

                public void handleResult(SociatyAccountData data) {
                    if (data != null && mySociatyView != null) {
                        mySociatyView.showAccount(data);
                    }
                }


                @Override
                public void onFailure(String errorCode, String errMsg) {
                    if (mySociatyView != null) {
                        mySociatyView.showError(errMsg);
                    }
                }
            });
        }
    }

    public void leaveSociaty() {
        // The stats event is reported before the request is sent, so it counts every attempt,
        // including ones that later fail.
        StatsReporter.report("c13167");
        if (leaveUnionRequest == null) {
            leaveUnionRequest = new LeaveUnionRequest();
        }
        leaveUnionRequest.load(new ResultCallback() {
            @Override
            public void onSuccess(Object baseEntityWrapper) {
                // Loading is only dismissed for a non-null response; a null success leaves the
                // view as it was.
                if (mySociatyView != null && baseEntityWrapper != null) {
                    mySociatyView.dismissLoading();
                }
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                if (mySociatyView != null) {
                    mySociatyView.showError(errMsg);
                }
            }
        });
    }

}
