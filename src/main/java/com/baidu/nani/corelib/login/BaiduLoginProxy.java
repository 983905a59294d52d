/*
 * Signs a user in through the Baidu passport SDK and turns the resulting SDK session into an app
 * account. A web login started by login reports to webAuthListener, whose success path reads the
 * bduss of the SDK session and hands it to loginWithBduss. checkLogin reaches the same method with
 * the bduss of the account saved in AccountStore. The fetched account passes through
 * checkUserName, which either opens FillNameActivity for an unnamed user or calls completeLogin to
 * publish, persist and release resources. Failures end in clearLogin, and the instance itself is
 * the ResultCallback handed to LogoutRequest.
 */
package com.baidu.nani.corelib.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.asyncTask.BdAsyncTask;
import com.baidu.nani.corelib.data.AccountData;
import com.baidu.nani.corelib.data.BaiduAccountData;
import com.baidu.nani.corelib.event.ActionCode;
import com.baidu.nani.corelib.event.Envelope;
import com.baidu.nani.corelib.event.TbEvent;
import com.baidu.nani.corelib.featureSwitch.FeatureSwitchManager;
import com.baidu.nani.corelib.login.account.AccountStore;
import com.baidu.nani.corelib.login.emptyusername.FillNameActivity;
import com.baidu.nani.corelib.login.flow.BaiduLoginRequest;
import com.baidu.nani.corelib.login.flow.LogoutRequest;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.stats.StatsEvent;
import com.baidu.nani.corelib.stats.StatsReporter;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.nani.wxapi.WXEntryActivity;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.WebSocialLoginCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.utils.enums.SocialType;

import java.lang.ref.WeakReference;

public class BaiduLoginProxy implements ResultCallback, LoginProxy {

    /**
     * Created lazily by loginWithBduss and reused across calls. cancelRequest destroys it and sets
     * it to null, so the next bduss login builds a fresh request.
     */
    private BaiduLoginRequest baiduRequest;

    /**
     * Receives the outcome of the web login started in login; both success and failure results are
     * cast to WebAuthResult before being handled.
     */
    private WebAuthListener webAuthListener = new WebAuthListener() {

        @Override
        public void beforeSuccess(SapiAccount sapiAccount) {

        }

        @Override
        public void onSuccess(SapiResult sapiResult) {
            onAuthSuccess((WebAuthResult) sapiResult);
        }

        public void onAuthSuccess(WebAuthResult result) {
            // Passing null is enough because onLoginSuccess ignores its argument and takes the
            // bduss from the SDK session instead.
            BaiduLoginProxy.this.onLoginSuccess(null);

            // Reports a stats event with its fixed key and parameter value after each successful
            // web auth.
            StatsEvent statItem = new StatsEvent("c12990");
            statItem.addParam("obj_param1", 4);
            StatsReporter.report(statItem);
        }

        @Override
        public void onFailure(SapiResult sapiResult) {
            onAuthFailure((WebAuthResult) sapiResult);
        }

        public void onAuthFailure(WebAuthResult result) {
            BaiduLoginProxy.this.logMessage("BaiduLoginProxy : pass login fail : " + result.getResultCode() + " --- " + result.getResultMsg());
            // A failed web auth drops any stored account and ends the SDK session through
            // clearLogin.
            BaiduLoginProxy.this.clearLogin();
        }
    };

    /**
     * Precondition: data.mBaiduAccountData.user is non-null, which onBaiduAccountLoaded checks
     * before calling. An empty or null name stops short of completeLogin; the bduss goes to
     * FillNameActivity so that screen can carry on with the same credential.
     */
    private void checkUserName(AccountData data) {
        if (TextUtils.isEmpty(data.mBaiduAccountData.user.name)) {
            logMessage("BaiduLoginProxy : empty user !!!");
            Intent intent = new Intent(NaniApplication2.getInstance(), FillNameActivity.class);
            intent.putExtra("account_bduss", data.getBduss());
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NaniApplication2.getInstance().startActivity(intent);
        } else {
            completeLogin(data);
        }
    }

    @Override
    public void onLoginSuccess(AccountData data) {
        // Only a live SDK session counts as success; without one the login is cleared even though
        // the web flow reported success.
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            logMessage("BaiduLoginProxy : pass login success");
            loginWithBduss(session.bduss);
        } else {
            clearLogin();
        }
    }

    @Override
    public void login(final Activity activity, Bundle options) {

        // Held weakly so the social-login callback registered with the SDK does not keep the login
        // activity alive; once it is collected, a WeChat request is ignored.
        final WeakReference<Activity> weakActivity = new WeakReference<>(activity);

        PassportSDK passportSDK = PassportSDK.getInstance();
        WebLoginDTO config = new WebLoginDTO();
        config.loginType = "extra_login_with_username";
        config.finishActivityAfterSuc = true;
        passportSDK.startLogin(activity, webAuthListener, config);

        // Only the WeChat social type is acted on. WXEntryActivity receives the calling activity's
        // component name along with the flag; other social types are ignored.
        passportSDK.setWebSocialLoginCallback(new WebSocialLoginCallback() {
            @Override
            public void handleSocialLogin(Message msg) {
                if (msg.what == SocialType.WEIXIN.getType()) {
                    Activity tempActivity = weakActivity.get();
                    if (tempActivity != null) {
                        Intent intent = new Intent(tempActivity, WXEntryActivity.class);
                        intent.putExtra("extra_load_weixin", true);
                        intent.putExtra("extra_login_component", tempActivity.getComponentName());
                        tempActivity.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void logout() {
        // The SDK session is ended before local state is cleared, and LogoutRequest then reports
        // back to this instance's onSuccess and onFailure.
        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccountManager.getInstance().logout();
        }

        clearLogin();

        new LogoutRequest().load(this);
    }

    @Override
    public void cancelRequest() {
        if (baiduRequest != null) {
            baiduRequest.destroy();
            baiduRequest = null;
        }
    }

    @Override
    public void checkLogin() {
        // Loads the saved account on a background thread; the result reaches onAccountLoaded
        // through onPostExecute.
        new BdAsyncTask() {
            protected AccountData loadAccountData(Object... params) {
                AccountData accountData = AccountStore.loadAccount();

                // A stored record missing its Baidu data or user is treated the same as no record,
                // so no re-login is attempted and the current state is left unchanged.
                if (accountData == null || accountData.mBaiduAccountData == null || accountData.mBaiduAccountData.user == null) {
                    BaiduLoginProxy.this.logMessage("BaiduLoginProxy : database getAccountData null ");
                    accountData = null;
                }

                return accountData;
            }

            protected void onAccountLoaded(AccountData data) {
                super.onPostExecute(data);

                if (data != null) {
                    BaiduLoginProxy.this.loginWithBduss(data.getBduss());
                }
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadAccountData(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onAccountLoaded((AccountData) result);
            }
        }.execute(new Object[0]);
    }

    private void loginWithBduss(final String bduss) {
        if (baiduRequest == null) {
            baiduRequest = new BaiduLoginRequest();
        }
        // The callback rebuilds the account from the server reply alone, so any Nani data from
        // before is dropped.
        baiduRequest.loginWithBduss(bduss, new ResultCallback() {
            @Override
            public void onSuccess(final Object data) {
                onBaiduAccountLoaded((BaiduAccountData) data);
            }

            public void onBaiduAccountLoaded(BaiduAccountData baiduAccountData) {
                if (baiduAccountData != null && baiduAccountData.user != null) {
                    final AccountData accountData = new AccountData();
                    accountData.mBaiduAccountData = baiduAccountData;
                    if (accountData.mBaiduAccountData != null && accountData.mBaiduAccountData.user != null) {
                        // The bduss of the current SDK session takes precedence over the one
                        // passed in. For example, if checkLogin restored an older stored bduss
                        // while the SDK holds a newer session, the newer one is what gets saved.
                        if (SapiAccountManager.getInstance().getSession() != null && !TextUtils.isEmpty(SapiAccountManager.getInstance().getSession().bduss)) {
                            accountData.mBaiduAccountData.user.bduss = SapiAccountManager.getInstance().getSession().bduss;
                        } else {
                            accountData.mBaiduAccountData.user.bduss = bduss;
                        }
                    }
                    accountData.mNaniAccountData = null;

                    BaiduLoginProxy.this.checkUserName(accountData);
                } else {
                    BaiduLoginProxy.this.clearLogin();
                }
            }

            @Override
            public void onFailure(final String errorNo, final String errorMsg) {
                BaiduLoginProxy.this.logMessage("BaiduLoginProxy : reLoginFail : " + errorNo + " --- " + errorMsg);
                BaiduLoginProxy.this.clearLogin();
                // The server's error message is shown only after local state has been cleared.
                ToastUtil.showShortToast(NaniApplication2.getAppContext(), errorMsg);
            }
        });
    }

    @Override
    public void clearLogin() {
        // The in-memory account is cleared at once, while the stored copy is erased on a
        // background task.
        LoginManager.getInstance().setAccountData(null);
        new BdAsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                AccountStore.clearAccount();
                return null;
            }
        }.execute(new Object[0]);

        if (SapiAccountManager.getInstance().isLogin()) {
            SapiAccountManager.getInstance().logout();
        }
    }

    public void completeLogin(final AccountData accountData) {

        logMessage("BaiduLoginProxy : login success");

        LoginManager.getInstance().onLoginSuccess(accountData);
        // Cookies are cleared on the LoginManager of this package, not on the flow LoginManager
        // that receives the account.
        com.baidu.nani.corelib.login.LoginManager.getInstance().clearCookies();
        // The last login type stays "LOGIN_AB_TYPE_C" only when the feature switch reports
        // "LOGIN_AB_TYPE_B" and the previous type was already C. Any other combination, for
        // example switch A with previous type C, records "LOGIN_AB_TYPE_A".
        if ("LOGIN_AB_TYPE_B".equals(FeatureSwitchManager.getInstance().getLoginAbType())
                && "LOGIN_AB_TYPE_C".equals(LoginManager.getInstance().getLastLoginType())) {
            LoginManager.getInstance().setLastLoginType("LOGIN_AB_TYPE_C");
        } else {
            LoginManager.getInstance().setLastLoginType("LOGIN_AB_TYPE_A");
        }

        // Persisting the account is what lets checkLogin restore the login later from
        // AccountStore.
        new BdAsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object[] params) {
                AccountStore.saveAccount(accountData);
                return null;
            }
        }.execute(new Object[0]);

        // The SDK and the bduss request are no longer needed once the login is finished.
        PassportSDK.getInstance().release();
        cancelRequest();
    }

    public void logMessage(String message) {
        LoginManager.getInstance().logMessage(message);
    }

    /**
     * A successful LogoutRequest needs no further action.
     */
    @Override
    public void onSuccess(Object data) {

    }

    @Override
    public void onFailure(String errorNo, String errorMsg) {
        // Only the error number "1" from LogoutRequest posts the reward-account event; all other
        // failures are ignored.
        if ("1".equals(errorNo)) {
            TbEvent.post(Envelope.obtain(ActionCode.ACTION_TO_REWARD_ACCOUNT));
        }
    }
}
