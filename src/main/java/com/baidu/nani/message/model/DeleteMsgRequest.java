/*
 * Deletes one message through c/c/nani/delMsg and parses the reply as a BaseEntityWrapper.
 * setParams stores the message id and type that createObservable sends, so it has to be called
 * before the request is built.
 */
package com.baidu.nani.message.model;

import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class DeleteMsgRequest extends BaseLoader {

    private String msgId;
    private String msgType;

    public void setParams(String msgId, String msgType) {
        this.msgId = msgId;
        this.msgType = msgType;
    }

    /**
     * Builds a fresh request from the current fields on each call, reusing the last setParams
     * values.
     */
    @Override
    protected Observable createObservable() {
        RequestParams requestParams = new RequestParams.RequestParamsBuilder()
                .setUrl("c/c/nani/delMsg")
                .addParam("msg_id", msgId)
                .addParam("msg_type", msgType)
                .setType(new TypeToken<BaseEntityWrapper>() {
                }.getType())
                .build();

        return NetManager.getInstance().getRawEntity(requestParams);
    }
}
