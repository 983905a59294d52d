// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): account services on the local
// account. fillUsername gives the signed-in account a user name once.
package com.baidu.sapi2;

import android.text.TextUtils;

import com.baidu.sapi2.callback.FillUsernameCallback;
import com.baidu.sapi2.result.FillUsernameResult;

public class SapiAccountService {
    private final SapiAccountManager manager;

    SapiAccountService(SapiAccountManager manager) {
        this.manager = manager;
    }

    public void fillUsername(FillUsernameCallback callback, String bduss, String username) {
        callback.onStart();
        SapiAccount session = manager.getSession();
        if (session == null || !TextUtils.equals(session.bduss, bduss)) {
            callback.onBdussExpired(new FillUsernameResult(FillUsernameResult.RESULT_CODE_BDUSS_EXPIRED,
                    "login expired, please log in again"));
        } else if (!TextUtils.isEmpty(session.username)) {
            callback.onUserHaveUsername(new FillUsernameResult(FillUsernameResult.RESULT_CODE_USER_HAVE_USERNAME,
                    "the account already has a user name"));
        } else if (TextUtils.isEmpty(username) || username.trim().isEmpty()) {
            callback.onFailure(new FillUsernameResult(FillUsernameResult.RESULT_CODE_INVALID_USERNAME,
                    "the user name is empty"));
        } else {
            manager.setLocalUsername(username.trim());
            callback.onSuccess(new FillUsernameResult(FillUsernameResult.RESULT_CODE_SUCCESS, "success"));
        }
        callback.onFinish();
    }
}
