/*
 * Presenter for the message index page. It adds nothing to BasePresenter and differs from the
 * other presenters only in using MessageIndexPresenter as its model. Loading, forwarding results
 * and teardown therefore all follow the base behaviour.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.corelib.data.MessageItemData;
import com.baidu.nani.corelib.entity.result.MessageListResult;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.ActivityMessageCallback;
import com.baidu.nani.message.callback.CommentMessageListener;
import com.baidu.nani.message.model.MessageIndexPresenter;

/**
 * @Description 消息通知页的包装Presenter, 选用MessageIndexPresenter为数据源
 */

public class MessagePresenter extends BasePresenter<MessageListResult.Data, MessageItemData, ActivityMessageCallback>
        implements CommentMessageListener<MessageItemData, ActivityMessageCallback> {

    public MessagePresenter(PageLoadView iPageView) {
        super(new MessageIndexPresenter(iPageView));
    }
}
