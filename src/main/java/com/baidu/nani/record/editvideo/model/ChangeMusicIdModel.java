/*
 * Sends a request that changes the music id of an item and parses the reply as
 * ReplaceMusicIdResult. changeMusicId builds the Observable and stores it before calling load,
 * which then gets it back through createObservable.
 */
package com.baidu.nani.record.editvideo.model;

import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ChangeMusicIdModel extends BaseLoader {

    /**
     * Set only by changeMusicId, so createObservable returns null until that method has run.
     */
    private Observable request;

    public void changeMusicId(String musicId, ResultCallback callback) {
        RequestParams.RequestParamsBuilder builder = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/nani/music/changeMusicId")
                .setType(new TypeToken<ReplaceMusicIdResult>() {
                }.getType())
                .addParam("music_id", musicId);
        request = NetManager.getInstance().getEntity(builder.build());
        load(callback);
    }

    @Override
    protected Observable createObservable() {
        return request;
    }
}
