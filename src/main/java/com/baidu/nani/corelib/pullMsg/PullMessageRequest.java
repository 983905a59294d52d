/*
 * Builds the newest-messages request for MessagePoller. It sends the last stored sid, the current
 * page number and a page size of 20, and asks for the response as a PullMessageResult.
 */
package com.baidu.nani.corelib.pullMsg;

import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.request.PageLoader;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

public class PullMessageRequest extends PageLoader {

    public PullMessageRequest(PageLoadView iPageView) {
        super(iPageView);
    }

    @Override
    public void handleData(Object data) {

    }

    @Override
    protected Observable createObservable() {
        // The sid written by MessagePoller.handleData after the previous poll.
        String sid = MessageIdCache.loadMsgId("latest_sid");
        return NetManager.getInstance().getEntity(new RequestParams.RequestParamsBuilder().setUrl("c/u/nani/getUserNewestMsg")
                .setType(new TypeToken<PullMessageResult>() {
                }.getType())
                .addParam("sid", sid)
                .addIntParam("pn", pageNum)
                .addIntParam("rn", 20)
                .build());
    }
}
