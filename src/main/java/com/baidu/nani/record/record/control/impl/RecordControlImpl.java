/*
 * Holds one music player bridge and drives it from the record lifecycle. pauseRecord remembers
 * whether the player was playing. resumeRecord uses that flag to restart playback from position 0
 * only when it was playing. acquireMusicPlayer hands out the bridge.
 */
package com.baidu.nani.record.record.control.impl;

import com.baidu.nani.record.provider.RecordEngineProvider;
import com.baidu.nani.record.record.presenter2.MusicPlayerPresenter;
import com.baidu.nani.record.record.presenter2.PlayerBridge;

/**
 * The music player (a MusicPlayerPresenter) is created lazily by acquireMusicPlayer(). Before
 * that, pause, resume and release do nothing.
 */
public class RecordControlImpl implements RecordEngineProvider, RecordControl {

    private PlayerBridge playerBridge;
    /**
     * Set only in pauseRecord and false until the first pause, so a resume before any pause starts
     * nothing.
     */
    private boolean wasPlaying;

    @Override
    public void resumeRecord() {
        if (playerBridge != null && wasPlaying){
            playerBridge.startAt(0);
        }
    }

    @Override
    public void pauseRecord() {
        if (playerBridge != null){
            wasPlaying = playerBridge.isPlaying();
            playerBridge.onAttach();
        }
    }

    @Override
    public void release() {
        if (playerBridge != null){
            playerBridge.release();
        }
    }

    @Override
    public PlayerBridge acquireMusicPlayer() {
        // Repeated calls return the same instance.
        if (playerBridge == null){
            playerBridge = new MusicPlayerPresenter();
        }
        return playerBridge;
    }
}
