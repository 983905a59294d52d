/*
 * Receives WeChat SDK callbacks for login and sharing. When the pass login flow is active, the
 * intent is handed to LoginManager.handleWeChatIntent and nothing else in onCreate or onNewIntent
 * runs. Otherwise the activity shows a SapiWebView, registers itself with IWXAPI as the event
 * handler and, when the launch intent asks for it, starts a WeChat SSO login inside that view.
 * onResp either broadcasts an authorization code and state (bind flow) or passes them to the web
 * view, and turns share results into a status broadcast. wxState, wxCode, loginComponent and
 * businessFrom are static, so values set by one instance are still visible to later ones.
 */
package com.baidu.nani.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.nani.corelib.R;
import com.baidu.nani.corelib.login.LoginManager;
import com.baidu.nani.corelib.util.LeakFixUtils;
import com.baidu.nani.corelib.util.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.SapiWebViewUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信操作回调类
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Last state and code from a successful authorization response, stored statically so they
     * outlive the instance that received them.
     */
    private static String wxState;
    /**
     * Component reopened when login fails or is cancelled; assigned only from an extra whose
     * package matches this app's package.
     */
    private static ComponentName loginComponent;
    private static String wxCode;
    /**
     * Read from extra_business_from on each non-pass onCreate; 1 selects the bind flow and -1
     * means the extra was absent.
     */
    private static int businessFrom;
    /**
     * sapiWebView and wxApi are created only in the non-pass branch of onCreate and stay null
     * otherwise.
     */
    private SapiWebView sapiWebView;
    private IWXAPI wxApi;
    /**
     * Latest delivered intent, kept so onReq can hand it to wxApi again.
     */
    private Intent currentIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same check is repeated in onNewIntent, so one instance handles every intent through
        // the same path.
        if (com.baidu.nani.corelib.login.flow.LoginManager.getInstance().usesPassLogin()) {
            LoginManager.getInstance().handleWeChatIntent(this, getIntent());
        } else {
            setContentView(R.layout.layout_sapi_webview);
            sapiWebView = findViewById(R.id.sapi_webview);
            wxApi = WXAPIFactory.createWXAPI(this, SapiAccountManager.getInstance().getSapiConfiguration().wxAppID, false);
            // Lets the SDK dispatch any request or response carried by the launch intent to onReq
            // or onResp.
            wxApi.handleIntent(getIntent(), this);
            SapiWebViewUtil.addCustomView(this, sapiWebView);
            // Both the web view's back action and its finish signal close this activity.
            sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {
                @Override
                public void onBack() {
                    finish();
                }
            });
            sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
                @Override
                public void onFinish() {
                    finish();
                }
            });
            // A missing WeChat app or a server error shows a toast and closes the activity.
            sapiWebView.setWeixinHandler(new SapiWebView.WeixinHandler() {
                @Override
                public void handleNotInstall() {
                    ToastUtil.showLongToast(WXEntryActivity.this, "微信未安装");
                    finish();
                }

                @Override
                public void handleServerError(String url) {
                    ToastUtil.showLongToast(WXEntryActivity.this, "服务错误");
                    finish();
                }
            });
            // In the non-bind flow the activity stays open after handing the code to the web view,
            // and closes only through one of these results.
            sapiWebView.setAuthorizationListener(new AuthorizationListener() {

                @Override
                public void onSuccess() {
                    com.baidu.nani.corelib.login.flow.LoginManager.getInstance().onAccountSignedIn(null);
                    finish();
                }

                @Override
                public void onFailed(int i, String s) {
                    // Example: a failure with code 5 and message "x" shows "登录失败(5:x)" before the
                    // login component is reopened.
                    ToastUtil.showLongToast(WXEntryActivity.this, String.format("登录失败(%d:%s)", i, s));
                    if (null != loginComponent) {
                        Intent intent = new Intent();
                        intent.setComponent(loginComponent);
                        startActivity(intent);
                    }
                    finish();
                }
            });
            businessFrom = getIntent().getIntExtra("extra_business_from", -1);
            if (getIntent().getBooleanExtra("extra_load_weixin", false)) {
                ComponentName component = getIntent().getParcelableExtra("extra_login_component");
                // A component from another package is discarded, so the failure paths can only
                // reopen an activity inside this app.
                loginComponent = component != null && getPackageName().equals(component.getPackageName()) ? component : null;
                // For the bind flow the bind URL extra is passed with the true flag; every other
                // value starts the plain SSO login.
                if (businessFrom == 1) {
                    String bindWidgetAction = getIntent().getStringExtra("extra_weixin_bind_url");
                    sapiWebView.loadWeixinSSOLogin(true, bindWidgetAction);
                } else {
                    sapiWebView.loadWeixinSSOLogin();
                }
            }
        }
        currentIntent = getIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The pass flow only forwards the new intent; otherwise it becomes the current intent and
        // is dispatched to this handler.
        if (com.baidu.nani.corelib.login.flow.LoginManager.getInstance().usesPassLogin()) {
            LoginManager.getInstance().handleWeChatIntent(this, intent);
        } else {
            setIntent(intent);
            wxApi.handleIntent(intent, this);
        }
        currentIntent = intent;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // wxApi is null when the pass flow is active, in which case the intent is not dispatched
        // again.
        if (currentIntent != null && wxApi != null) {
            wxApi.handleIntent(currentIntent, this);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 1 为授权登录结果，2 为分享结果
        if (1 == baseResp.getType()) {
            // Type 1 responses are authorization results, so the cast to SendAuth.Resp is taken to
            // hold here.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                wxState = ((SendAuth.Resp) baseResp).state;
                wxCode = ((SendAuth.Resp) baseResp).code;
                // Bind flow: the code and state leave as a broadcast with the wxlogin action and
                // the activity closes; otherwise the web view completes the login.
                if (businessFrom == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("wx_state", wxState);
                    bundle.putString("wx_code", wxCode);
                    intent.putExtras(bundle);
                    intent.setAction("com.baidu.sapi2.action.wxlogin");
                    sendBroadcast(intent);
                    finish();
                } else {
                    sapiWebView.weixinSSOLogin(wxCode, wxState);
                }
            } else {
                // Any non-OK result, including a user cancel, reopens the login component if one
                // was recorded; only the bind flow also sets RESULT_CANCELED.
                if (null != loginComponent) {
                    Intent intent = new Intent();
                    intent.setComponent(loginComponent);
                    startActivity(intent);
                }

                if (businessFrom == 1) {
                    setResult(Activity.RESULT_CANCELED);
                }
                finish();
            }
        } else if (2 == baseResp.getType() && baseResp instanceof SendMessageToWX.Resp) {
            handleShareResp(baseResp);
            finish();
        }
    }

    private void handleShareResp(BaseResp resp) {
        // Maps success to 200, cancel to 201 and send failure to 202 with the SDK error text; any
        // other error code sends no broadcast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                sendShareResultBroadcast(200, null);
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                sendShareResultBroadcast(202, resp.errStr);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                sendShareResultBroadcast(201, null);
                break;
        }
    }

    private void sendShareResultBroadcast(int share, String msg) {
        // status_msg is null except in the send-failed case.
        final Intent intent = new Intent("com.bilibili.share.wechat.result");
        intent.putExtra("status_code", share);
        intent.putExtra("status_msg", msg);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the superclass teardown.
        LeakFixUtils.clearGestureBoostLeak();
    }
}
