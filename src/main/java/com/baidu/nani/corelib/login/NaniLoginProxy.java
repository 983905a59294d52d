/*
 * Both checkLogin and onLoginSuccess make a Nani account current in the flow LoginManager at once,
 * then refresh it through NaniLoginRequest in fetchNaniAccount. A successful refresh goes through
 * completeLogin, which publishes the account, sets cookies and frees the request. A missing
 * account or user, or any failure, goes to clearLogin, which nulls the account, clears cookies and
 * posts a login-fail event.
 */
package com.baidu.nani.corelib.login;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.NaniAccountData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.login.flow.NaniLoginRequest;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.corelib.util.router.UriRouter;

/**
 * Nani login. The login page is opened through the router, and the session is checked or ended
 * through LoginManager.loginWithUrl calls. The logout result arrives at this class as a LoginCallback.
 */
public class NaniLoginProxy implements LoginProxy, LoginCallback {

    /**
     * Created lazily by fetchNaniAccount and destroyed and nulled by cancelRequest, which
     * completeLogin calls once the refresh is done.
     */
    private NaniLoginRequest naniRequest;

    @Override
    public void login(Activity activity, Bundle options) {
        UriRouter.open(activity, "com.baidu.nani://nani_login", options, false, true);

    }

    @Override
    public void logout() {
        // Local state is cleared before the server call, so the user is logged out locally
        // whatever the server replies. The reply reaches onResult or onError below.
        clearLogin();

        com.baidu.nani.corelib.login.LoginManager.getInstance().loginWithUrl("https://passport.example/pass/logout", this);
    }

    @Override
    public void cancelRequest() {
        if (naniRequest != null) {
            naniRequest.destroy();
            naniRequest = null;
        }
    }

    @Override
    public void checkLogin() {
        com.baidu.nani.corelib.login.LoginManager.getInstance().loginWithUrl("https://passport.example/pass/checkLogin", new LoginCallback() {
            @Override
            public void onResult(AccountData accountData, String errorNo, String errorMsg) {
                // A null account from the check means there is no valid session.
                if (accountData == null) {
                    NaniLoginProxy.this.clearLogin();
                } else {
                    // The checked account becomes current before the refresh, so it can be used
                    // while NaniLoginRequest is running.
                    LoginManager.getInstance().setAccountData(accountData);
                    fetchNaniAccount(accountData);
                }
            }

            @Override
            public void onError(String errorNo, String errorMsg) {
                NaniLoginProxy.this.clearLogin();
            }
        });
    }

    private void fetchNaniAccount(AccountData accountData) {
        if (naniRequest == null) {
            naniRequest = new NaniLoginRequest();
        }
        naniRequest.loginWithNaniAccount(accountData.mNaniAccountData, new ResultCallback() {
            @Override
            public void onSuccess(final Object data) {
                onNaniAccountLoaded((NaniAccountData) data);
            }

            public void onNaniAccountLoaded(NaniAccountData naniAccountData) {
                // The fetched account replaces the checked one and carries only Nani data; a reply
                // without a user clears the login instead.
                if (naniAccountData != null && naniAccountData.user != null) {
                    AccountData accountData = new AccountData();
                    accountData.mNaniAccountData = naniAccountData;
                    accountData.mBaiduAccountData = null;
                    completeLogin(accountData);
                } else {
                    NaniLoginProxy.this.clearLogin();
                }
            }

            @Override
            public void onFailure(final String errorNo, final String errorMsg) {
                NaniLoginProxy.this.clearLogin();
            }
        });
    }

    @Override
    public void clearLogin() {
        LoginManager.getInstance().setAccountData(null);
        // Cookies are held by the LoginManager of this package, while the account lives in the
        // flow LoginManager, so both are reset.
        com.baidu.nani.corelib.login.LoginManager.getInstance().clearCookies();
        TbEvent.post(Envelope.obtain(ActionCode.ACTION_LOGIN_FAIL));
    }

    @Override
    public void onLoginSuccess(AccountData accountData) {
        // Accepts only an account with Nani user data; anything else, including null, clears the
        // login.
        if (accountData != null && accountData.mNaniAccountData != null && accountData.mNaniAccountData.user != null) {
            LoginManager.getInstance().setAccountData(accountData);
            fetchNaniAccount(accountData);
        } else {
            clearLogin();
        }
    }

    public void completeLogin(AccountData accountData) {
        LoginManager.getInstance().onLoginSuccess(accountData);
        com.baidu.nani.corelib.login.LoginManager.getInstance().setLoginCookies();

        // A repeated nickname does not block the login; the user is only shown a toast.
        if (accountData != null && accountData.mNaniAccountData != null && accountData.mNaniAccountData.isNickNameRepeat()) {
            ToastUtil.showShortToast(NaniApplication2.getInstance().getApplicationContext(), R.string.nani_login_nick_name_repeat);
        }
        LoginManager.getInstance().setLastLoginType("LOGIN_AB_TYPE_B");
        cancelRequest();
    }

    @Override
    public void onResult(AccountData accountData, String errorNo, String errorMsg) {
        // Any logout reply that arrives here posts the reward-account event, whatever its error
        // values; onError takes no action.
        TbEvent.post(Envelope.obtain(ActionCode.ACTION_TO_REWARD_ACCOUNT));
    }

    @Override
    public void onError(String errorNo, String errorMsg) {

    }
}
