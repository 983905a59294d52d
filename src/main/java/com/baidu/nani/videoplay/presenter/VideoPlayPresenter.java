package com.baidu.nani.videoplay.presenter;

import com.baidu.nani.videoplay.contract.VideoPlayContract;

/**
 * Forwards each lifecycle call to the listener under another name: onResume to onPlay, onAttach
 * to onPause, onDetach to onStop, volumeUp to onVolumeUp, volumeDown to onVolumeDown. Calls made before
 * bindView are dropped.
 */
public class VideoPlayPresenter implements VideoPlayContract.VideoPlayPresenter {
    private VideoPlayContract.VideoPlayControlListener attachView;

    @Override
    public void bindView(VideoPlayContract.VideoPlayControlListener attachView) {
        this.attachView = attachView;
    }

    @Override
    public void onResume() {
        if(attachView != null) {
            attachView.onPlay();
        }
    }

    @Override
    public void onAttach() {
        if(attachView != null) {
            attachView.onPause();
        }
    }

    @Override
    public void onDetach() {
        if(attachView != null) {
            attachView.onStop();
        }
    }

    public void volumeUp() {
        if(attachView != null) {
            attachView.onVolumeUp();
        }
    }

    public void volumeDown() {
        if(attachView != null) {
            attachView.onVolumeDown();
        }
    }
}
