// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): told of a social login chosen on
// the login screen (msg.what = a SocialType's type).
package com.baidu.sapi2.callback;

import android.os.Message;

public interface WebSocialLoginCallback {
    void handleSocialLogin(Message msg);
}
