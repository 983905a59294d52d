/*
 * Loads the message home page from c/u/nani/getUserMsgIndex, reusing MessageListPresenter's paging
 * and its handleData with a UserMsgIndexSource but building its own request. Each request reports
 * the newest ids of the fans, comment, zan, club official and club apply lists. The matching
 * ListDataSource classes store those ids in MessageIdCache on their first pages.
 */
package com.baidu.nani.message.model;

import com.baidu.nani.corelib.entity.result.MessageListResult;
import com.baidu.nani.corelib.msgcache.MessageIdCache;
import com.baidu.nani.corelib.net.NetManager;
import com.baidu.nani.corelib.net.RequestParams;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

/**
 * 消息首页的Presenter，请求时附带各子列表最新的消息ID
 */
public class MessageIndexPresenter extends MessageListPresenter {

    public MessageIndexPresenter(PageLoadView iPageView) {
        super(iPageView, new UserMsgIndexSource());
    }

    @Override
    public Observable createObservable() {
        String lastId;
        int pullFlag;
        // The first page sends cursor "0" with pull_flag 1. Later pages send the last id that
        // handleData took from the previous page, with pull_flag 2; for example, a page ending in
        // id "930" leads to last_official_msg_id=930.
        if (isFirstPage()) {
            lastId = "0";
            pullFlag = 1;
        } else {
            lastId = lastMsgId;
            pullFlag = 2;
        }
        RequestParams requestParams = new RequestParams.RequestParamsBuilder()
                .setUrl("c/u/nani/getUserMsgIndex")
                .setType(new TypeToken<MessageListResult>() {
                }.getType())
                .addParam("newest_fans_msg_id", MessageIdCache.loadMsgId("newest_fans_msg_id"))
                .addParam("newest_comment_msg_id", MessageIdCache.loadMsgId("newest_comment_msg_id"))
                .addParam("newest_zan_msg_id", MessageIdCache.loadMsgId("newest_zan_msg_id"))
                .addParam("newest_club_offical_msg_id", MessageIdCache.loadMsgId("newest_club_offical_msg_id"))
                .addParam("newest_club_apply_msg_id", MessageIdCache.loadMsgId("newest_club_apply_msg_id"))
                .addParam("last_official_msg_id", lastId)
                .addIntParam("pull_flag", pullFlag)
                .build();

        return NetManager.getInstance().getEntity(requestParams);
    }
}
