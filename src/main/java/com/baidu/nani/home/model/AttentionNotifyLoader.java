/*
 * Builds the request for the followed-feed notify endpoint, with no parameters, to be parsed as
 * HomeAttentionNotifyResult. The Observable comes straight from NetManager.getEntity.
 */
package com.baidu.nani.home.model;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.home.data.HomeAttentionNotifyResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class AttentionNotifyLoader extends BaseLoader {

    @Override
    protected Observable createObservable() {
        RequestParams request = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/concern/notify")
                .setType(new TypeToken<HomeAttentionNotifyResult>(){}.getType())
                .build();
        return NetManager.getInstance().getEntity(request);
    }

}
