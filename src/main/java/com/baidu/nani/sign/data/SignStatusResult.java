/*
 * Response wrapper for the sign-status request. Gson fills data with a sign_info object, and
 * getData returns that inner object, which may be null.
 */
package com.baidu.nani.sign.data;

import com.baidu.nani.corelib.entity.result.EntityWrapper;
import com.baidu.nani.corelib.entity.result.IData;
import com.baidu.nani.corelib.featureSwitch.SignInfo;

public class SignStatusResult extends EntityWrapper {
    public Data data;

    @Override
    public IData getData() {
        return data;
    }

    public static class Data implements IData {
        public SignInfo sign_info;
    }
}
