/*
 * Presenter for like notifications. A MessageListPresenter over ZanMsgSource pages the list, and
 * deletePraise removes one entry through a lazily created, reused DeleteMsgRequest.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.corelib.data.PraiseItemData;
import com.baidu.nani.corelib.entity.result.PraiseListResult;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.ApplyMessageListener;
import com.baidu.nani.message.callback.DeleteMessageCallback;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.model.MessageListPresenter;
import com.baidu.nani.message.model.ZanMsgSource;

/**
 * @Description 消息通知页的点赞Presenter, 使用ZanMsgSource为数据源
 */

public class PraisePresenter extends
        BasePresenter<PraiseListResult.Data, PraiseItemData, DeleteMessageCallback> implements ApplyMessageListener<PraiseItemData, DeleteMessageCallback> {
    private DeleteMsgRequest deleteRequest;

    public PraisePresenter(PageLoadView iPageView) {
        super(new MessageListPresenter<>(iPageView, new ZanMsgSource()));
    }

    /**
     * 传入消息id和类型并发送请求
     */
    public void deletePraise(PraiseItemData data) {
        if (data != null) {
            if (deleteRequest == null) {
                deleteRequest = new DeleteMsgRequest();
            }
            // Null items are ignored. msgType is converted with String.valueOf. The request loads
            // with a null callback, so the view never learns whether the deletion succeeded.
            deleteRequest.setParams(data.msgId, String.valueOf(data.msgType));
            deleteRequest.load(null);
        }
    }
}
