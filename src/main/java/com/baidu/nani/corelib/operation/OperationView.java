/*
 * View side of OperationPresenter: it receives a click listener to fire with an operation type,
 * then is told onSuccess, or onError with a message.
 */
package com.baidu.nani.corelib.operation;

import android.view.View;

/**
 * 对于presenter交互操作的view回调
 */
public interface OperationView {

    interface OperationClickListener {
        /**
         * presenter中绑定 View的点击事件，并将点击类型暴露给View
         *
         * @param operationType 操作交互的类型。0和1代表关注和取消关注，3代表批量关注
         */
        void onOperationClick(View view, int operationType);
    }

    void setOperationListener(OperationClickListener listener);

    void onSuccess();

    void onError(String errMsg);
}
