/*
 * Builds the logout request that BaseLoader's load runs: a call to c/s/logout that carries the tbs
 * of the account in use. The answer is read as a plain BaseEntityWrapper, since only success or
 * failure matters here.
 */
package com.baidu.nani.corelib.login.flow;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;

import io.reactivex.Observable;

/**
 * Ends the session on the server.
 */
public class LogoutRequest extends BaseLoader<BaseEntityWrapper> {

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/s/logout")
                .addParam("tbs", NaniApplication2.getTbs())
                .setType(BaseEntityWrapper.class)
                .build());
    }
}
