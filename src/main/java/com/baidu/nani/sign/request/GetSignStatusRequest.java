/*
 * Loads the user's sign-in status. createObservable builds a request to the sign-info path with
 * the tbs value and asks the network layer to parse the reply as SignStatusResult.
 */
package com.baidu.nani.sign.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.sign.data.SignStatusResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class GetSignStatusRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(
                new RequestParams.RequestParamsBuilder().setUrl("/c/f/nani/common/getUserSignInfo")
                        .setType(new TypeToken<SignStatusResult>() {
                        }.getType())
                        .addParam("tbs", NaniApplication2.getTbs())
                        .build());
    }
}
