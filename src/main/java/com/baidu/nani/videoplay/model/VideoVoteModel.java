/*
 * Sends a vote for a player together with the current tbs. The class has no sending method of its
 * own: callers set the public playerId and voteType fields and then start the inherited load.
 * createObservable reads both fields only when it builds the request.
 */
package com.baidu.nani.videoplay.model;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class VideoVoteModel extends BaseLoader {
    public String playerId;
    public int voteType;

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("/c/c/nani/vote").setType(new TypeToken<BaseEntityWrapper>() {

        }.getType()).addParam("tbs", NaniApplication2.getTbs()).addParam("player_id", this.playerId).addIntParam("vote_type", this.voteType).build());
    }
}
