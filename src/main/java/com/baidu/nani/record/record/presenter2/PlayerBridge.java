/*
 * Joins the music-host and player contracts for MusicPlayerPresenter.
 */
package com.baidu.nani.record.record.presenter2;

import com.baidu.nani.record.common.FollowRhythmMusicHost;

public interface PlayerBridge extends FollowRhythmMusicHost, RecordContract.PlayerContract {
}
