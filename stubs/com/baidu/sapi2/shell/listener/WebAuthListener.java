// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the listener of a login screen.
package com.baidu.sapi2.shell.listener;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.result.SapiResult;

public interface WebAuthListener {
    void beforeSuccess(SapiAccount account);

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);
}
