package com.baidu.nani.corelib.login;

import com.baidu.nani.corelib.data.AccountData;

/**
 * Result of a LoginManager.loginWithUrl request. onResult may receive a null account, and onError reports
 * a failure.
 */
public interface LoginCallback {

    void onResult(AccountData accountData, String errorNo, String errorMsg);

    void onError(String errorNo, String errorMsg);
}
