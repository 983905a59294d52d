/*
 * Loads the pendant list from the server, parsed as PendantListResult. Each call to
 * createObservable builds a new request with no parameters.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class PendantListModel extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance()
                .getEntity(new RequestParams.RequestParamsBuilder()
                        .setUrl("c/f/video/pendant")
                        .setType(new TypeToken<PendantListResult>() {
                        }.getType())
                        .build());
    }
}
