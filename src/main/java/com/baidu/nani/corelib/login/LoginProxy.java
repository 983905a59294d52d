/*
 * A common set of operations each login backend provides, from starting and checking a login to
 * clearing it and cancelling pending requests.
 */
package com.baidu.nani.corelib.login;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.nani.corelib.data.AccountData;

public interface LoginProxy {

    void login(Activity activity, Bundle options);

    void logout();

    void onLoginSuccess(AccountData accountData);

    void cancelRequest();

    void checkLogin();

    /**
     * 清除登录状态
     */
    void clearLogin();
}
