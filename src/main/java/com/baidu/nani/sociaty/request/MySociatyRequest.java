/*
 * Fetches the user's union from the getMyUnion endpoint with no extra parameters, parsing the
 * reply as MySociatyResult. Instances hold no state, so repeated loads send identical requests.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.sociaty.data.MySociatyResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MySociatyRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/u/nani/getMyUnion")
                .setType(new TypeToken<MySociatyResult>() {
                }.getType())
                .build());
    }
}
