/*
 * Loader that queries the checkActReward endpoint for one activity, sending the tbs token and the
 * activity id, and parses the reply as DiscoverActivityResult.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.discover.data.DiscoverActivityResult;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import io.reactivex.Observable;

public class ActRewardModel extends BaseLoader {

    /**
     * Must be set before createObservable runs, because the value is read when the request is
     * built.
     */
    public int actId;

    @Override
    protected Observable createObservable() {
        Type type = new TypeToken<DiscoverActivityResult>() {
        }.getType();
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/c/nani/checkActReward")
                .setType(type)
                .addParam("tbs", NaniApplication2.getTbs())
                .addIntParam("act_id", actId)
                .build());
    }
}
