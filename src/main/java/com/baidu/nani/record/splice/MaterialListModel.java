/*
 * Fetches the material list from the server through BaseLoader, parsing it as MaterialListResult,
 * and builds the request before each load.
 */
package com.baidu.nani.record.splice;

import com.baidu.nani.corelib.entity.result.MaterialListResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;

import io.reactivex.Observable;

public class MaterialListModel extends BaseLoader {

    private RequestParams request;

    public void loadMaterials(ResultCallback callback) {
        // A new RequestParams is built on every call; the Gson TypeToken supplies the generic
        // target type for parsing.
        request = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/material/getMatList")
                .setType(new com.google.gson.reflect.TypeToken<MaterialListResult>(){}.getType())
                .build();
        this.load(callback);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(this.request);
    }
}
