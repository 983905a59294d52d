/*
 * Presenter for the official club message list. Paging runs through a MessageListPresenter over
 * ClubOfficialMsgSource. Single messages are deleted with a lazily created DeleteMsgRequest whose
 * outcome is not passed back to the view.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.community.data.ClubMessageData;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.OfficialMessageCallback;
import com.baidu.nani.message.model.ClubOfficialMsgSource;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.model.MessageListPresenter;

/**
 * @Description 俱乐部官方消息列表
 */
public class ClubPresenter extends
        BasePresenter<ClubMessageData, ClubMessage, OfficialMessageCallback> {
    private DeleteMsgRequest deleteRequest;

    public ClubPresenter(PageLoadView iPageView) {
        super(new MessageListPresenter<>(iPageView, new ClubOfficialMsgSource()));
    }

    /**
     * 传入消息id和类型并发送请求
     */
    public void deleteMessage(ClubMessage data) {
        if (data != null) {
            if (deleteRequest == null) {
                deleteRequest = new DeleteMsgRequest();
            }
            // Null data is ignored. msg_type is converted to a string for the request, and the
            // shared request is reused on every call.
            deleteRequest.setParams(data.msg_id, String.valueOf(data.msg_type));
            deleteRequest.load(null);
        }
    }
}
