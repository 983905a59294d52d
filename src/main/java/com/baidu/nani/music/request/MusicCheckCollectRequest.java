/*
 * Asks the checkCollect endpoint about one music id and parses the reply as
 * MusicCheckCollectResult. The id is read from the field when the observable is built, so
 * setMusicId must come before load.
 */
package com.baidu.nani.music.request;

import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.music.data.MusicCheckCollectResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class MusicCheckCollectRequest extends BaseLoader {
    private String musicId;

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder().setUrl("c/f/nani/music/checkCollect").setType(new TypeToken<MusicCheckCollectResult>() {
        }.getType()).addParam("music_id", this.musicId).build());
    }
}
