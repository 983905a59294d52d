/*
 * Asks an AttentionNotifyLoader for the follow-feed notification status and tells a FinishCallback
 * when that status is on. The loader's success result is cast to the notify payload, and failures
 * are ignored, so the view hears nothing unless the status is 1. The loader is created once in the
 * constructor and destroyed in onDetach.
 */
package com.baidu.nani.home.presenter;

import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.home.data.HomeAttentionNotifyResult;
import com.baidu.nani.home.model.AttentionNotifyLoader;
import com.baidu.nani.home.view.FinishCallback;

/**
 * @description 首页关注功能通知Presenter
 */
public class NotifyPresenter implements Presenter {
    private FinishCallback view;
    private AttentionNotifyLoader notifyModel;

    public NotifyPresenter(FinishCallback iHomeNotifyView) {
        view = iHomeNotifyView;
        notifyModel = new AttentionNotifyLoader();
    }

    public void loadNotifyStatus() { //获取通知栏状态
        notifyModel.load(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The cast requires the loader to deliver the Data payload itself, not the
                // HomeAttentionNotifyResult wrapper.
                handleNotify((HomeAttentionNotifyResult.Data) data);
            }

            public void handleNotify(HomeAttentionNotifyResult.Data data) {
                if (data.isNotify()) {
                    view.onFinished();
                }
            }

            // Errors are dropped, and the view gets no call.
            @Override
            public void onFailure(String errorCode, String errMsg) {
            }
        });
    }

    @Override
    public void bindView(Object iView) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (notifyModel != null) {
            notifyModel.destroy();
        }
    }

}
