package com.baidu.nani.corelib.login.flow;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.BaiduLoginProxy;
import com.baidu.nani.corelib.login.LoginProxy;
import com.baidu.nani.corelib.login.NaniLoginProxy;
import com.baidu.nani.corelib.sharedPref.SharedPrefManager;
import com.baidu.nani.corelib.util.LogUtil;
import com.baidu.nani.corelib.util.ToastUtil;

/**
 * The app's way into signing in and out. It picks the login that the server's AB switch names
 * (the Baidu pass login, or the Nani account login with its passport session), starts it when a
 * job needs a signed-in user, keeps the resulting account in NaniApplication2, tells the waiting
 * listener once the login completes, and posts the login event (113).
 */
public class LoginManager {
    private static final int ACTION_LOGIN = 113;
    private static final int ACTION_LOGOUT = 11;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginProxy baiduProxy;
    private LoginProxy naniProxy;
    private LoginListener loginListener;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * True while the Nani account login (type B) is the one in use; a user who chose the Baidu
     * login under type B (type C) stays with it.
     */
    public boolean usesPassLogin() {
        return "LOGIN_AB_TYPE_B".equals(FeatureSwitchManager.getInstance().getLoginAbType())
                && !"LOGIN_AB_TYPE_C".equals(getLastLoginType());
    }

    private synchronized LoginProxy proxy() {
        if (usesPassLogin()) {
            if (naniProxy == null) {
                naniProxy = new NaniLoginProxy();
            }
            return naniProxy;
        }
        if (baiduProxy == null) {
            baiduProxy = new BaiduLoginProxy();
        }
        return baiduProxy;
    }

    /**
     * The listener to tell when the login that is about to start completes; it replaces an earlier
     * one. null drops it.
     */
    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void addLoginListener(LoginListener listener) {
        setLoginListener(listener);
    }

    public void setLoginSuccessTask(LoginListener task) {
        setLoginListener(task);
    }

    public void startPassLogin(Activity activity, Bundle options) {
        proxy().login(activity, options);
    }

    public void startPassLogin(Activity activity) {
        startPassLogin(activity, null);
    }

    public void startLogin(Activity activity) {
        startPassLogin(activity, null);
    }

    public void login(Activity activity) {
        startPassLogin(activity, null);
    }

    /**
     * The login a job starts; from names the place (a LoginFrom value).
     */
    public void login(Activity activity, String from) {
        startPassLogin(activity, null);
    }

    /**
     * True when a user is signed in; otherwise the login starts and false comes back.
     */
    public boolean ensureLoggedIn(Activity activity) {
        if (NaniApplication2.isLoggedIn()) {
            return true;
        }
        startPassLogin(activity);
        return false;
    }

    /**
     * Signs in again with the kept session (at start and when the network comes back).
     */
    public void refreshAccountInfo() {
        proxy().checkLogin();
    }

    public void setAccountData(AccountData accountData) {
        NaniApplication2.setAccountData(accountData);
    }

    /**
     * The login completed: the account is in use, the waiting listener hears it once, and the
     * login event goes out.
     */
    public void onLoginSuccess(AccountData accountData) {
        setAccountData(accountData);
        LoginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onLoginComplete();
        }
        TbEvent.post(Envelope.obtain(ACTION_LOGIN));
    }

    /**
     * A login screen signed an account in: the login in use fetches the whole account and
     * completes the login.
     */
    public void onAccountSignedIn(AccountData accountData) {
        proxy().onLoginSuccess(accountData);
    }

    public void onLoginCancelled() {
        loginListener = null;
    }

    /**
     * The server refused the session: the message is shown, and with signOut the user is signed
     * out and the logout event goes out.
     */
    public void onLoginError(String message, boolean signOut) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast(NaniApplication2.getAppContext(), message);
        }
        if (signOut && NaniApplication2.isLoggedIn()) {
            proxy().clearLogin();
            TbEvent.post(Envelope.obtain(ACTION_LOGOUT));
        }
    }

    public void logout() {
        loginListener = null;
        proxy().logout();
    }

    public String getLastLoginType() {
        return SharedPrefManager.getInstance().getString("key_last_login_type", "");
    }

    public void setLastLoginType(String type) {
        SharedPrefManager.getInstance().putString("key_last_login_type", type);
    }

    public void logMessage(String message) {
        LogUtil.log("NaniLogin", message);
    }
}
