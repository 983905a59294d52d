/*
 * Reports a video share to the server by thread id. shareVideo stores the id in a field and then
 * calls load with the caller's callback. createObservable reads that field when it builds the
 * request, so a later shareVideo call replaces the id that gets sent.
 */
package com.baidu.nani.videoplay.model;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoShareModel extends BaseLoader {
    private String threadId;

    public void shareVideo(String thread_id, ResultCallback callback) {
        this.threadId = thread_id;
        load(callback);
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().addParam("thread_id", this.threadId).setUrl("c/c/nani/videoShare").setType(new TypeToken<BaseEntityWrapper>() {

        }.getType()).build());
    }
}
