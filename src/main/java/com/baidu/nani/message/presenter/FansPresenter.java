/*
 * Presenter for fan notifications. A MessageListPresenter over FansMsgSource supplies the pages.
 * deleteFan sends a delete request for one entry. onFollowClick sends a follow request for a fan
 * after checking that the user is logged in. The Activity is used only as the context for starting
 * login.
 */
package com.baidu.nani.message.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.nani.corelib.NaniApplication2;
import com.baidu.nani.corelib.data.FansItemData;
import com.baidu.nani.corelib.entity.result.FansListResult;
import com.baidu.nani.corelib.login.flow.LoginListener;
import com.baidu.nani.corelib.login.flow.LoginManager;
import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.FansMessageListener;
import com.baidu.nani.message.callback.PraiseMessageCallback;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.model.FansMsgSource;
import com.baidu.nani.message.model.MessageListPresenter;

/**
 * @Description 消息通知页的粉丝Presenter, 使用FansMsgSource为数据源
 */

public class FansPresenter extends BasePresenter<FansListResult.Data, FansItemData, PraiseMessageCallback> implements
        FansMessageListener<FansItemData, PraiseMessageCallback> {
    private DeleteMsgRequest deleteRequest;
    private FollowLoader followModel;
    /**
     * Held for the presenter's lifetime only so onFollowClick can launch the login flow.
     */
    private Activity activity;

    public FansPresenter(PageLoadView iPageView, Activity activity) {
        super(new MessageListPresenter<>(iPageView, new FansMsgSource()));
        this.activity = activity;
    }

    /**
     * 传入消息id和类型并发送请求
     */
    public void deleteFan(FansItemData data) {
        if (data == null) {
            return;
        }
        if (deleteRequest == null) {
            deleteRequest = new DeleteMsgRequest();
        }
        // msgId and msgType are passed as they are; the request loads with no callback.
        deleteRequest.setParams(data.msgId, data.msgType);
        deleteRequest.load(null);
    }

    public void onFollowClick(FansItemData data) {
        if (data != null) {
            // 未登录时先跳转登录
            if (!NaniApplication2.isLoggedIn()) {
                // Any earlier login listener is cleared, so nothing runs after login completes.
                // The follow is not retried, and the user must tap again.
                LoginManager.getInstance().setLoginListener((LoginListener) null);
                LoginManager.getInstance().startPassLogin(activity);
                return;
            }
            if (followModel == null) {
                followModel = new FollowLoader();
            }
            // When followStatus is "1", the loader's operation type is set to 0 and the item's
            // status is changed to "3" in place before the request. For any other status the
            // operation type is left as the reused loader already has it.
            if (TextUtils.equals(data.followStatus, "1")) {
                followModel.setOperationType(0);
                data.followStatus = "3";
            }
            // Sent with a null second argument and "4" whichever branch ran above.
            followModel.follow(data.userName, null, "4");
        }
    }
}
