/*
 * Sends the accept-invite call with the member id, the thread ids as a JSON array, and the
 * verification fields. The ids and member id come from the constructor. setVerifyInfo must run
 * before load, since createObservable reads all five fields when building the parameters. The raw
 * reply is parsed as BaseEntityWrapper.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.util.ListUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcceptInviteRequest extends BaseLoader {

    private List<String> threadIds;
    private String memberId;
    private String recentPhotoUrl;
    private String realName;
    private String idCard;

    public AcceptInviteRequest(List<String> tids, String member_id) {

        threadIds = tids;
        memberId = member_id;

    }

    public void setVerifyInfo(String photoUrl, String realName, String idCard) {
        this.recentPhotoUrl = photoUrl;
        this.realName = realName;
        this.idCard = idCard;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/c/nani/acceptInvite")
                .addParam("member_id", memberId)
                .addParam("thread_ids", buildThreadIdsJson())
                .addParam("real_name", realName)
                .addParam("id_card", idCard)
                .addParam("recent_photo_url", recentPhotoUrl)
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .build());
    }

    /** Builds a JSON array of the distinct thread ids, or null when there are none. */
    public String buildThreadIdsJson() {
        if (ListUtils.isListEmpty(threadIds)) {
            return null;
        }

        // Tracks ids already written so each appears once, in first-seen order; for example [a, b,
        // a] gives ["a","b"].
        Set<String> tmpTids = new HashSet<>();
        StringBuilder json = new StringBuilder();
        json.append("[");
        for (String tid : threadIds) {
            if (tmpTids.contains(tid)) {
                continue;
            }
            // Every id is followed by a comma. Because the list is not empty, the first id is
            // always written, so there is always one trailing comma to delete.
            json.append("\"").append(tid).append("\"").append(",");
            tmpTids.add(tid);
        }
        /**去最后一个","*/
        json.deleteCharAt(json.length() - 1);
        json.append("]");
        return json.toString();
    }
}
