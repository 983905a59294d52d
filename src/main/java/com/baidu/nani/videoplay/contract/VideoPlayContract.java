package com.baidu.nani.videoplay.contract;

import com.baidu.nani.corelib.operation.Presenter;

public interface VideoPlayContract {
    interface VideoPlayPresenter extends Presenter<VideoPlayControlListener> {

    }

    /**
     * Player state callbacks (play, pause, stop) and one-step volume changes.
     */
    interface VideoPlayControlListener {
        /**
         * 播放
         */
        void onPlay();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 结束播放
         */
        void onStop();

        void onVolumeUp();

        void onVolumeDown();
    }
}
