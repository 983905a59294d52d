/*
 * Loads the user's cash and passes it on in two ways: each successful load hands the amount to the
 * UserCashView and posts it on the event bus under ACTION_GET_USER_CASH with the key
 * get_user_cash. A single UserCashRequest is created on the first load and reused by later ones.
 */
package com.baidu.nani.corelib.springactivity.presenter;

import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.springactivity.data.UserCashResult;
import com.baidu.nani.corelib.springactivity.model.UserCashRequest;
import com.baidu.nani.corelib.springactivity.view.UserCashView;

/**
 * Descaiption: 用户现金请求以及刷新
 */

public class UserCashPresenter {

    private UserCashView view;
    private UserCashRequest request;

    public UserCashPresenter(UserCashView view) {
        this.view = view;
    }

    public void loadUserCash() {
        if (request == null) {
            request = new UserCashRequest();
        }

        request.load(new ResultCallback<UserCashResult.Data>() {
            @Override
            public void onSuccess(UserCashResult.Data result) {
                // A null result or a missing view ends the callback before anything happens, so no
                // event is posted either.
                if (result == null || view == null) {
                    return;
                }

                view.onCashChanged(result.cash);

                Envelope envelope = Envelope.obtain(ActionCode.ACTION_GET_USER_CASH);
                envelope.writeObject("get_user_cash", result.cash);
                TbEvent.post(envelope);
            }

            // Failures are ignored, so the view is not updated and no event goes out.
            @Override
            public void onFailure(String errorCode, String errMsg) {
            }
        });
    }
}
