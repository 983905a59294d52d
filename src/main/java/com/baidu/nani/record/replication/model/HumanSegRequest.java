/*
 * Builds the request that sends a Base64 image to the picSplit endpoint and parses the reply as
 * AutoHumanSegResult through NetManager.
 */
package com.baidu.nani.record.replication.model;

import com.baidu.nani.corelib.entity.result.AutoHumanSegResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class HumanSegRequest extends BaseLoader {
    private String imageBase64;

    /**
     * Must be set before createObservable runs, because the value is read when the params are
     * built; a null is passed on unchanged.
     */
    public void setImageBase64(String base64) {
        this.imageBase64 = base64;
    }

    @Override
    protected Observable createObservable() {

        // The anonymous subclass keeps the generic type, so getType can hand the full
        // AutoHumanSegResult type to the parser.
        TypeToken<AutoHumanSegResult> type = new TypeToken<AutoHumanSegResult>() {
        };
        RequestParams params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/video/picSplit")
                .setType(type.getType())
                .addParam("image", imageBase64)
                .build();
        return NetManager.getInstance().getEntity(params);
    }
}
