/*
 * Sends the refuse-invite call for one member id and parses the raw reply as BaseEntityWrapper.
 * setMemberId must come before load, since createObservable reads the stored id. A reused instance
 * keeps the last id set.
 */
package com.baidu.nani.sociaty.request;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class RefuseInviteRequest extends BaseLoader{
    private String memberId;
    public void setMemberId(String member_id) {
        this.memberId = member_id;
    }

    @Override
    protected Observable createObservable() {
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder()
                .setUrl("/c/c/nani/refuseInvite")
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .addParam("member_id", memberId)
                .build());
    }
}
