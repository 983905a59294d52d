/*
 * Builds the network call that fetches the user's cash, returning the Observable from NetManager
 * so the reply is parsed into a UserCashResult.
 */
package com.baidu.nani.corelib.springactivity.model;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.springactivity.data.UserCashResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class UserCashRequest extends BaseLoader<UserCashResult> {

    @Override
    protected Observable createObservable() {
        // The anonymous subclass keeps the generic type at runtime, so Gson can parse the reply
        // into UserCashResult; the builder takes its Type below.
        TypeToken<UserCashResult> type = new TypeToken<UserCashResult>() {
        };
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/u/nani/cash/getUserCash")
                .setType(type.getType())
                .addParam("tbs", NaniApplication2.getTbs())
                .build());
    }
}
