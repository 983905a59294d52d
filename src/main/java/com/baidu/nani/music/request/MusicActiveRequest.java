/*
 * Loads the recommended music for one activity id from the getMusicByActivity endpoint, parsed as
 * MusicActiveResult. setActiveId must run before load, because createObservable reads the field
 * when the request is built.
 */
package com.baidu.nani.music.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.music.data.MusicActiveResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MusicActiveRequest extends BaseLoader {
    private String activeId;

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/music/getMusicByActivity").setType(new TypeToken<MusicActiveResult>() {
        }.getType()).addParam("activity_id", this.activeId).build());
    }
}
