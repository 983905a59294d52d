/*
 * Builds the request that applies to join a club, sending the club id with the applicant's message
 * and parsing the reply as a ClubDetailResult.
 */
package com.baidu.nani.community.detail.club;

import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubJoinRequest extends BaseLoader<ClubDetailResult> {
    private String clubId;
    private String applyContent;

    /**
     * Both values are only stored here and are read when createObservable builds the request, so
     * this must be called before loading.
     */
    public void setApplyArgs(String clubId, String applyContent) {
        this.clubId = clubId;
        this.applyContent = applyContent;
    }

    @Override
    protected Observable createObservable() {
        // The two stored fields map to the club_id and apply_content parameters.
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/naniclub/applyJoinClub")
                .setType(new TypeToken<ClubDetailResult>() {
                }.getType())
                .addParam("club_id", clubId)
                .addParam("apply_content", applyContent)
                .build());
    }
}
