/*
 * Builds the network request that fetches one club's homepage details and parses the reply as a
 * ClubDetailResult.
 */
package com.baidu.nani.community.detail.club;

import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubHomepageRequest extends BaseLoader<ClubDetailResult> {

    private String clubId;

    /**
     * Only stores the id; it is read when createObservable builds the request, so it must be set
     * before loading.
     */
    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubHomepage")
                .setType(new TypeToken<ClubDetailResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .build());
    }
}
