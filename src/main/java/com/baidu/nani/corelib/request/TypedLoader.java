/*
 * Loader for the npp endpoint with an integer type fixed at construction; every load builds a
 * fresh request from it.
 */
package com.baidu.nani.corelib.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;

import io.reactivex.Observable;

public class TypedLoader extends BaseLoader {
    /**
     * Sent as the type parameter on every request.
     */
    int type;

    public TypedLoader(int type) {
        this.type = type;
    }

    @Override
    protected Observable createObservable() {
        // The response is parsed as BaseEntityWrapper. Unlike FollowLoader, no tbs parameter is
        // added and there is no login check.
        return NetManager.getInstance().getRawEntity(
                new RequestParams.RequestParamsBuilder()
                        .setUrl("c/c/nani/npp")
                        .addIntParam("type", type)
                        .setType(BaseEntityWrapper.class)
                        .build()
        );
    }
}
