package com.baidu.nani.message.callback;

import com.baidu.nani.corelib.operation.Presenter;

public interface MessageCallbacks {
    /**
     * Marker base for message listeners; declares nothing beyond Presenter, bound to a view of
     * type V.
     */
    interface Callback<ITEM, V> extends Presenter<V> {

    }

    interface DataCallback<DATA> {
        /**
         * isFirstPage is true for a first or refreshed page and false for a page loaded after it.
         */
        void onResult(DATA data, boolean isFirstPage);
    }
}
