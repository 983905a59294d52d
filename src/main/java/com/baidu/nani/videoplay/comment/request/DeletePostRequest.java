/*
 * Deletes one post or comment of a thread. setParams must run before loading because
 * createObservable reads the stored ids, and the raw response is parsed as BaseEntityWrapper.
 */
package com.baidu.nani.videoplay.comment.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.corelib.util.StringUtils2;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class DeletePostRequest extends BaseLoader {
    private String commentId;
    private String postId;
    private String threadId;

    public void setParams(String tid, String postId, String commentId) {
        this.threadId = tid;
        this.postId = postId;
        this.commentId = commentId;
    }

    @Override
    protected Observable createObservable() {
        // pid is commentId when that is non-empty and postId otherwise; for example, postId "p"
        // with an empty commentId sends pid "p".
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("/c/c/nani/delpost").setType(new TypeToken<BaseEntityWrapper>() {
        }.getType()).addParam("tid", this.threadId).addParam("tbs", NaniApplication2.getTbs()).addParam("pid", StringUtils2.isEmpty(this.commentId) ? this.postId : this.commentId).build());
    }
}
