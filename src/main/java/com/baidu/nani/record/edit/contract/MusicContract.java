/*
 * Pairs a music presenter that adds no methods of its own with a callback that clears or sets the
 * current music and supplies a player view listener.
 */
package com.baidu.nani.record.edit.contract;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.record.presenter2.CameraViewContracts;

public interface MusicContract {
    interface MusicPresenter extends com.baidu.nani.corelib.operation.Presenter<MusicCallback> {
    }

    interface MusicCallback {
        void clearMusic();

        void setMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        CameraViewContracts.PlayerViewListener getMusicInfo();
    }
}
