/*
 * Sends the club member network calls: one page of the member list, setting or clearing a vice
 * leader, and removing a member. Each method builds RequestParams from an endpoint, a Gson result
 * type and form fields, stores the resulting Observable in the one shared field, and then calls
 * load with the caller's callback. createObservable returns that field, so it must be assigned
 * before load is called, and each call replaces the request stored by the one before.
 */
package com.baidu.nani.community.members.api;

import com.baidu.nani.community.members.data.ClubMemberListModelResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubMemberModel extends BaseLoader<ClubMemberListModelResult> {
    private Observable observable;

    /**
     * pn is the page number; the presenter starts it at 1 and raises it after each page that
     * reports more data.
     */
    public void loadMembers(String clubId, int pn, ResultCallback callback) {
        RequestParams mRequestParams = new RequestParams.RequestParamsBuilder()
                .setUrl("c/f/naniclub/getClubMember")
                .setType(new TypeToken<ClubMemberListModelResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addIntParam("pn", pn)
                .build();
        // getEntity is used here, and the presenter casts what it receives to the inner Data, not
        // to the wrapper.
        observable = NetManager.getInstance().getEntity(mRequestParams);
        load(callback);
    }

    // 设置团队的副领队
    public void setViceManager(String clubId, String userId, String type, ResultCallback callback) {
        RequestParams mRequestParams = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/setViceManager")
                .setType(new TypeToken<ClubMemberListModelResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("target_uid", userId)
                .addParam("type", type)
                .build();
        // type is the presenter's command, "1" to grant the vice role and "0" to revoke it.
        // Through getRawEntity the callback gets the whole wrapper and checks its error code.
        observable = NetManager.getInstance().getRawEntity(mRequestParams);
        load(callback);
    }

    public void removeMember(String clubId, String userId, ResultCallback callback) {
        RequestParams mRequestParams = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniperm/removeClubMember")
                .setType(new TypeToken<ClubMemberListModelResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("target_uid", userId)
                .build();
        observable = NetManager.getInstance().getRawEntity(mRequestParams);
        load(callback);
    }

    @Override
    protected Observable createObservable() {
        return observable;
    }
}
