package com.baidu.nani.record.provider;

import com.baidu.nani.record.record.presenter2.PlayerBridge;

/**
 * Gives the record screen's presenters the one music player they share.
 */
public interface RecordEngineProvider {
    PlayerBridge acquireMusicPlayer();
}
