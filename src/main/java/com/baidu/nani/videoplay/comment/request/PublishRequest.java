/*
 * Publishes a comment or reply to a thread. setParams stores the thread id, text, reply id and
 * post id for createObservable to read, so it must run before loading, and the response is parsed
 * as PublishResult.
 */
package com.baidu.nani.videoplay.comment.request;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.request.BaseLoader;
import com.baidu.nani.videoplay.comment.data.PublishResult;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class PublishRequest extends BaseLoader {
    private String content;
    private String postId;
    private String replyId;
    private String threadId;

    public void setParams(String tid, String content, String reply_id, String postId) {
        this.threadId = tid;
        this.content = content;
        this.replyId = reply_id;
        this.postId = postId;
    }

    @Override
    protected Observable createObservable() {
        // postId fills both quote_id and repostid, replyId fills reply_id, and tbs is read from
        // the application when the request is built.
        return NetManager.getInstance().getRawEntity(new RequestParams.RequestParamsBuilder().setUrl("c/c/post/add").setType(new TypeToken<PublishResult>() {
        }.getType()).addParam("tid", this.threadId).addParam("content", this.content).addParam("quote_id", this.postId).addParam("reply_id", this.replyId).addParam("tbs", NaniApplication2.getTbs()).addParam("repostid", this.postId).build());
    }
}
