/*
 * Contract between a music-drag presenter and its listener. The presenter applies and removes
 * music, reports the current music and its file path, resets the clip, and exposes clip-enabled
 * and music-ready flags. It is wired to a record listener and to a clip view from
 * MusicPlayContract. The listener receives clip-reset, drag and drop events for a music item.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.record.data.RecordArgsParser;

public interface MusicDragContract {
    interface MusicDragPresenter extends FollowRhythmControl , Presenter<MusicDragListener>, FollowRhythmMusicHost {
        void resetClip();
        void applyMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        CloudMusicResult.MusicTagList.MusicInfo getCurrentMusic();

        String getMusicPath();

        void bindRecordListener(RecordArgsParser recordEventListener);

        void bindClipView(MusicPlayContract.MusicDragClipView clipView);

        boolean isClipEnabled();

        boolean isMusicReady();

        void removeMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo);
    }

    interface MusicDragListener {
        void onClipReset();
        void onMusicDragged(CloudMusicResult.MusicTagList.MusicInfo item);
        void onMusicDropped(CloudMusicResult.MusicTagList.MusicInfo item);
    }
}
