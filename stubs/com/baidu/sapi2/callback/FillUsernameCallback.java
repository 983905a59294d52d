// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the answers of fillUsername.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.FillUsernameResult;

public interface FillUsernameCallback {
    void onSuccess(FillUsernameResult result);

    void onBdussExpired(FillUsernameResult result);

    void onUserHaveUsername(FillUsernameResult result);

    void onFailure(FillUsernameResult result);

    void onStart();

    void onFinish();
}
