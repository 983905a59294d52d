// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the listener of a web-view login.
package com.baidu.sapi2.shell.listener;

public interface AuthorizationListener {
    void onSuccess();

    void onFailed(int code, String message);
}
