/*
 * Sends the leave-union call with no parameters of its own and parses the raw reply as
 * BaseEntityWrapper. It has no state, so one instance can be loaded again for each attempt.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class LeaveUnionRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/c/nani/leaveUnion")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .build());
    }

}
