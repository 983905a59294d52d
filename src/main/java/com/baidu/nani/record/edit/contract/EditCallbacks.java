/*
 * Pairs a presenter that exposes a music id with a callback receiving that id and reset requests.
 */
package com.baidu.nani.record.edit.contract;

public interface EditCallbacks {
    interface Presenter extends com.baidu.nani.corelib.operation.Presenter<Callback> {
        String getMusicId();
    }

    interface Callback {
        void onMusicId(String musicId);

        void onReset();
    }
}
