/*
 * Two-way hook for list items. The presenter registers an ItemOperationListener, the implementer
 * fires it with an operation type, and the presenter answers with onItemOperation on success or
 * onItemError on failure.
 */
package com.baidu.nani.corelib.operation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 对交互操作的callback
 */
public interface OperationCallback {

    interface ItemOperationListener {
        void onItemOperation(final View view, final RecyclerView.ViewHolder holder, final Object object, final int operationType);
    }

    void setItemOperationListener(ItemOperationListener listener);

    void onItemOperation(final View view, final RecyclerView.ViewHolder holder, final Object object, final int operationType);

    void onItemError(final View view, final String errMsg);
}
