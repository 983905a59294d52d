// Stand-in for the Baidu Pass sign-in SDK (com.baidu.sapi2, not served): the result of fillUsername.
package com.baidu.sapi2.result;

public class FillUsernameResult extends SapiResult {
    public static final int RESULT_CODE_BDUSS_EXPIRED = 1;
    public static final int RESULT_CODE_USER_HAVE_USERNAME = 2;
    public static final int RESULT_CODE_INVALID_USERNAME = 3;

    public FillUsernameResult(int resultCode, String resultMsg) {
        super(resultCode, resultMsg);
    }
}
