/*
 * Supplies BaseLoader with a single, unpaged NetManager request to getClassMatList that sends no
 * parameters. The TypeToken keeps the generic type so the reply parses as
 * VideoMaterialClassifyResult.
 */
package com.baidu.nani.videomaterial.request;

import com.baidu.nani.corelib.entity.result.VideoMaterialClassifyResult;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoMaterialClassifyRequest extends BaseLoader {
    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams
                .RequestParamsBuilder()
                .setUrl("c/f/nani/material/getClassMatList")
                .setType(new TypeToken<VideoMaterialClassifyResult>() {
                }.getType())
                .build());
    }
}
