// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the result of a login screen.
package com.baidu.sapi2.shell.result;

import com.baidu.sapi2.result.SapiResult;

public class WebAuthResult extends SapiResult {
    public WebAuthResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
