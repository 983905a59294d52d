/*
 * Presenter for comment notifications. A MessageListPresenter over CommentMsgSource pages the
 * list. deleteComment sends a one-off delete through a reused DeleteMsgRequest and does not report
 * the result.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.corelib.data.MessageCommentItemData;
import com.baidu.nani.corelib.entity.result.CommentListResult;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.FansMessageCallback;
import com.baidu.nani.message.callback.OfficialMessageListener;
import com.baidu.nani.message.model.CommentMsgSource;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.model.MessageListPresenter;

/**
 * @Description 消息通知页的评论Presenter, 使用CommentMsgSource为数据源
 */

public class MessageCommentPresenter extends BasePresenter<CommentListResult.Data, MessageCommentItemData, FansMessageCallback> implements OfficialMessageListener<MessageCommentItemData, FansMessageCallback> {
    private DeleteMsgRequest deleteRequest;

    public MessageCommentPresenter(PageLoadView iPageView) {
        super(new MessageListPresenter<>(iPageView, new CommentMsgSource()));
    }

    /**
     * 传入消息id和类型并发送请求
     */
    public void deleteComment(MessageCommentItemData data) {
        // Callers must pass a non-null item, because msgId and msgType are read directly. msgType
        // goes to the request as it is.
        if (deleteRequest == null) {
            deleteRequest = new DeleteMsgRequest();
        }
        deleteRequest.setParams(data.msgId, data.msgType);
        deleteRequest.load(null);

    }

}
