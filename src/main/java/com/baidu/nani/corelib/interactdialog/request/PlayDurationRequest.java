/*
 * Loader that reports how long a video was played. reportDuration stores the tid and duration,
 * then starts the load with no callback. createObservable reads those two fields to build the
 * request sent to the play-duration endpoint.
 */
package com.baidu.nani.corelib.interactdialog.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * @描述 视频播放时长
 */
public class PlayDurationRequest extends BaseLoader {

    /**
     * Shared state: reportDuration writes these fields and createObservable reads them.
     */
    private String tid;
    private long duration;

    public void reportDuration(String tid, long duration) {
        this.tid = tid;
        this.duration = duration;
        // No callback is given, so nothing here handles the reply or a failure.
        load((ResultCallback) null);
    }

    @Override
    protected Observable createObservable() {
        RequestParams params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/nani/hudongPlayDura")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addParam("tid", tid)
                .addLongParam("duration", duration)
                .build();
        return NetManager.getInstance().getRawEntity(params);
    }
}
