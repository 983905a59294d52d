/*
 * Performs the sign action. It sends the tbs value to the sign path and has the reply parsed as
 * SignResult, whose inner Data is what SignPresenter casts and reads.
 */
package com.baidu.nani.sign.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.sign.data.SignResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MasterSignRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(
                new RequestParams.RequestParamsBuilder().setUrl("/c/c/nani/masterSign")
                        .setType(new TypeToken<SignResult>() {
                        }.getType())
                        .addParam("tbs", NaniApplication2.getTbs())
                        .build());
    }
}
