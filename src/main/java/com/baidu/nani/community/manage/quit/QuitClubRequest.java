/*
 * Builds the network call that removes a user from a club. createObservable puts the club and user
 * ids that were set beforehand into a request to the quitClub path. It then asks NetManager for a
 * stream whose response is parsed as CommunityInfoModelResult. The setters must run before
 * loading, or the ids are still null when the parameters are built.
 */
package com.baidu.nani.community.manage.quit;

import com.baidu.nani.community.manage.data.CommunityInfoModelResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * 退出圈子
 */
public class QuitClubRequest extends BaseLoader<CommunityInfoModelResult> {

    private String userId = null;
    private String clubId = null;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }


    @Override
    protected Observable createObservable() {
        // The anonymous TypeToken subclass keeps the full response type at runtime so the parser
        // knows which class to build.
        RequestParams params = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniclub/quitClub")
                .setType(new TypeToken<CommunityInfoModelResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("user_id", userId)
                .build();

        return NetManager.getInstance().getRawEntity(params);
    }
}
