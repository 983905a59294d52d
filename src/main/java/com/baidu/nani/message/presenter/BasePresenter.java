/*
 * Generic presenter that connects a MessageListPresenter model to a bound view. loadData registers
 * this presenter as the model's listener and starts the model. Results come back through onResult
 * and are passed to the view together with the first-page flag. onDetach destroys the model.
 * bindView must be called before results arrive, or they are dropped.
 */
package com.baidu.nani.message.presenter;

import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.message.callback.MessageCallbacks;
import com.baidu.nani.message.model.MessageListPresenter;

/**
 * @Description 通用的MVP架构Presenter, DATA为列表数据类型, ITEM为列表item的数据类型, V为监听数据更新的View.
 *               model返回的数据会转交给View层的监听
 */

public abstract class BasePresenter<DATA, ITEM, V extends MessageCallbacks.DataCallback> implements ListCallback<DATA>,
        MessageCallbacks.Callback<ITEM, V> {
    protected V view;
    /**
     * May be null; in that case loadData and onDetach do nothing.
     */
    private MessageListPresenter model;

    public BasePresenter(MessageListPresenter model) {
        this.model = model;
    }

    @Override
    public void bindView(V iView) {
        this.view = iView;
    }

    public void loadData() {
        if (model != null) {
            // setListener returns the model, so the start call is chained onto it.
            model.setListener(this).onStart();
        }
    }


    @Override
    public void onResult(boolean isFirstPage, DATA result) {
        // Results are dropped when no view is bound or the result is null. The view's onResult
        // takes its arguments in the reverse order.
        if (view != null && result != null) {
            view.onResult(result, isFirstPage);
        }
    }

    @Override
    public void onError(boolean isFirstPage, String errorCode, String errMsg) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        // Runs on detach, so the presenter should not call loadData again afterwards.
        if (model != null) {
            model.destroy();
        }
    }
}
