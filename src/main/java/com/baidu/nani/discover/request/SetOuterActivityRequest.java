/*
 * Sends one club activity setting change. setParams stores the club id, activity id and type, and
 * createObservable sends them and parses the reply as a BaseEntityWrapper. setParams must come
 * before the request is started, since all three fields are null until then and are read only when
 * the request is built.
 */
package com.baidu.nani.discover.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class SetOuterActivityRequest extends BaseLoader {
    private String clubId;
    private String activityId;
    private String type;

    public void setParams(String clubId, String activityId, String type) {
        this.clubId = clubId;
        this.activityId = activityId;
        this.type = type;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setOuterActivity")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("activity_id", activityId)
                .addParam("type", type)
                .build());
    }
}
