// Stand-in for the Baidu Pass sign-in SDK's web view (com.baidu.sapi2, not served; a sign-in service is
// not rebuilt). WeChat is not on this device, so a WeChat login reports it missing; a WeChat code handed
// in signs the local account in.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends FrameLayout {
    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    public interface WeixinHandler {
        void handleNotInstall();

        void handleServerError(String url);
    }

    private OnBackCallback onBackCallback;
    private OnFinishCallback onFinishCallback;
    private WeixinHandler weixinHandler;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackCallback(OnBackCallback callback) {
        onBackCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        onFinishCallback = callback;
    }

    public void setWeixinHandler(WeixinHandler handler) {
        weixinHandler = handler;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void loadWeixinSSOLogin() {
        if (weixinHandler != null) {
            weixinHandler.handleNotInstall();
        }
    }

    public void loadWeixinSSOLogin(boolean bind, String bindUrl) {
        loadWeixinSSOLogin();
    }

    public void weixinSSOLogin(String code, String state) {
        SapiAccountManager.getInstance().loginLocalAccount();
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
    }
}
