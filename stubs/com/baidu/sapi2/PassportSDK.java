// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served; a sign-in service is not rebuilt):
// its login screen completes at once, on the main thread, for the local account of SapiAccountManager.
package com.baidu.sapi2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sapi2.callback.WebSocialLoginCallback;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

public final class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebAuthListener webAuthListener;
    private WebSocialLoginCallback socialLoginCallback;

    private PassportSDK() {
    }

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    public void startLogin(Activity activity, WebAuthListener listener, WebLoginDTO config) {
        webAuthListener = listener;
        mainHandler.post(() -> {
            WebAuthListener current = webAuthListener;
            if (current == null) {
                return;
            }
            SapiAccount account = SapiAccountManager.getInstance().loginLocalAccount();
            current.beforeSuccess(account);
            current.onSuccess(new WebAuthResult(WebAuthResult.RESULT_CODE_SUCCESS, "success"));
        });
    }

    /** Kept for a social login chosen on the login screen; this screen offers none. */
    public void setWebSocialLoginCallback(WebSocialLoginCallback callback) {
        socialLoginCallback = callback;
    }

    /** Drops the listeners of the last login. */
    public void release() {
        webAuthListener = null;
        socialLoginCallback = null;
    }
}
