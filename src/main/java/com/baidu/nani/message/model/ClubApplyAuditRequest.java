/*
 * Sends a club join-application audit to c/c/naniperm/auditJoinApply and parses the response as a
 * BaseEntityWrapper. approve or refuse stores the application, the club and the decision in
 * fields. createObservable later reads whatever the latest of those calls left, so one of them
 * must run before the request is built.
 */
package com.baidu.nani.message.model;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class ClubApplyAuditRequest extends BaseLoader {
    private String applyId;
    private String clubId;
    /**
     * 1 for approve and 2 for refuse; it stays 0 until either is called.
     */
    private int opType;
    private String refuseContent;

    /**
     * 批准
     * @param applyId
     * @param clubId
     */
    public void approve(String applyId, String clubId) {
        this.opType = 1;
        this.applyId = applyId;
        this.clubId = clubId;
        // An approval still sends refuse_content, as an empty string rather than leaving it null.
        this.refuseContent = "";
    }

    /**
     * 拒绝
     * @param applyId
     * @param clubId
     * @param refuseReason
     */
    public void refuse(String applyId, String clubId, String refuseReason) {
        this.opType = 2;
        this.applyId = applyId;
        this.clubId = clubId;
        this.refuseContent = refuseReason;
    }

    @Override
    protected Observable createObservable() {

        return NetManager.getInstance().getRawEntity(
                new RequestParams.RequestParamsBuilder()
                        .setUrl("c/c/naniperm/auditJoinApply")
                        .setType(new TypeToken<BaseEntityWrapper>() {
                        }.getType())
                        .addParam("club_id", clubId)
                        .addParam("apply_id", applyId)
                        .addIntParam("op_type", opType)
                        .addParam("refuse_content",refuseContent)
                        .build()
        );
    }

}
