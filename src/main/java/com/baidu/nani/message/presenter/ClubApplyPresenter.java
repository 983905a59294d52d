/*
 * Presenter for the club join-application list. A MessageListPresenter over ClubApplyListSource
 * handles paging, while deletion and approve/refuse use separate requests. Approve and refuse
 * share one ClubApplyAuditRequest. Each call sets that request's parameters and then loads it with
 * a callback. On success the callback tells the view the new status for the application id. On
 * failure it calls the matching agree or reject failure hook.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.community.data.ClubMessage;
import com.baidu.nani.community.data.ClubMessageData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.message.callback.ClubMessageCallbacks;
import com.baidu.nani.message.model.ClubApplyAuditRequest;
import com.baidu.nani.message.model.ClubApplyListSource;
import com.baidu.nani.message.model.DeleteMsgRequest;
import com.baidu.nani.message.model.MessageListPresenter;

/**
 * @Description 加入俱乐部申请消息列表，通知对应的Model请求网络
 */

public class ClubApplyPresenter extends
        BasePresenter<ClubMessageData, ClubMessage, ClubMessageCallbacks.ClubMessageListener> {
    /**
     * Created on the first delete and reused afterwards; each delete overwrites its parameters
     * before loading.
     */
    private DeleteMsgRequest deleteRequest;
    /**
     * Shared by agree and reject, so each call replaces the parameters set by the previous one
     * before its own load.
     */
    private ClubApplyAuditRequest applyModel;

    public ClubApplyPresenter(PageLoadView iPageView) {
        super(new MessageListPresenter<>(iPageView, new ClubApplyListSource()));
        applyModel = new ClubApplyAuditRequest();
    }


    /**
     * 传入消息id和类型并发送请求
     */
    public void deleteMessage(ClubMessage data) {
        if (data != null) {
            if (deleteRequest == null) {
                deleteRequest = new DeleteMsgRequest();
            }
            deleteRequest.setParams(data.msg_id, String.valueOf(data.msg_type));
            // Loaded with a null callback, so the view is not told whether the delete succeeded.
            deleteRequest.load(null);
        }
    }

    /**
     * 同意申请
     */
    public void agreeApply(final String applyId, final String clubId) {
        applyModel.approve(applyId, clubId);
        // The anonymous callback captures applyId, so the status update reaches the right list
        // entry; "2" is the status passed on success.
        applyModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes every successful response is a BaseEntityWrapper.
                onResultReceived((BaseEntityWrapper) response);
            }

            public void onResultReceived(BaseEntityWrapper result) {
                onApplyResult(result, applyId, "2");
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                onApplyFinished(false);
            }
        });
    }

    /**
     * 拒绝申请
     */
    public void rejectApply(final String applyId, final String clubId, String reason) {
        applyModel.refuse(applyId, clubId, reason);
        // Same flow as agreeApply, but success passes "3" and failure reports a reject failure.
        applyModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                onResultReceived((BaseEntityWrapper) response);
            }

            public void onResultReceived(BaseEntityWrapper result) {
                onApplyResult(result, applyId, "3");
            }

            @Override
            public void onFailure(String errorCode, String errMsg) {
                onApplyFinished(true);
            }
        });
    }

    private void onApplyResult(Object result, String applyId, String status) {
        // A successful response with a null result produces neither a status change nor a failure
        // callback.
        if (view != null && result != null) {
            view.onStatusChanged(applyId, status);
        }
    }

    /**
     * isReject chooses the failure callback: agreeApply passes false and rejectApply passes true.
     */
    private void onApplyFinished(boolean isReject) {
        if (view != null) {
            if (isReject) {
                view.onRejectFailed();
            } else {
                view.onAgreeFailed();
            }
        }
    }
}
