/*
 * Contracts for follow-rhythm music. The presenter holds an id, the video end time, rhythm data
 * and a pause position, and drives prepare, start and seek. The view shows the rhythm music,
 * progress and visibility and is attached to that presenter. Three small callbacks report finish,
 * stop, and clip start or end. Both presenter and view extend FollowRhythmControl and
 * FollowRhythmMusicHost, so rhythm control calls exist on either side.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.music.FollowRhythmLayout;

import java.util.List;

public interface MusicFollowContract {

    interface FollowRhythmPresenter extends FollowRhythmControl, FollowRhythmMusicHost {

        void setUUID(String id);

        void setVideoEndTime(long videoEndTime);

        void setFollowRhythmEnabled(boolean isAuditioning);

        void setOnFollowRhythmMusicChangedListener(FollowRhythmLayout.OnFollowRhythmMusicChangedListener
                                                           onFollowRhythmMusicChangedListener);

        void setOnFollowRhythmVisibleListener(FollowRhythmLayout.OnFollowRhythmVisibleListener
                                                      onFollowRhythmVisibleListener);

        void setFollowRhythmFinishListener(FollowRhythmFinishListener listener);

        void startFollowRhythm();

        /**
         * Takes an id, start and end times, and the music duration, all as long values.
         */
        void prepareFollowRhythm(String mUUID, long start, long end, long musicDuration);

        /**
         * Supplies rhythm samples as a list of short values, together with a visual speed and the
         * music duration; isRhythmReady reports the ready state.
         */
        void setRhythmData(List<Short> value, float visualSpeed, long musicDuration);

        boolean isRhythmReady();

        void seekRhythm(long pauseTime);

        long getCurrentPauseTime();

        long getVideoEndTime();

    }


    /**
     * View side; it extends Presenter parameterised by FollowRhythmPresenter, so it is attached to
     * that presenter.
     */
    interface FollowRhythmView extends Presenter<FollowRhythmPresenter>,
            FollowRhythmControl,
            FollowRhythmMusicHost {

        void setRhythmMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        void setRhythmTimeListener(FollowRhythmTimeListener onFollowRhythmTimeListener);

        void setRhythmStopListener(FollowRhythmStopListener onFollowRhythmStopListener);

        void setRhythmVisibleListener(FollowRhythmLayout.OnFollowRhythmVisibleListener onFollowRhythmVisibleListener);

        void setRhythmProgress(int seconds);

        void setRhythmVisible(boolean visible);

    }


    interface FollowRhythmFinishListener {
        void onRhythmFinished();
    }

    interface FollowRhythmStopListener {
        void onRhythmStopped();
    }

    /**
     * Reports clip start and clip end, each with a long duration value.
     */
    interface FollowRhythmTimeListener {

        void onClipStart(long duration);

        void onClipEnd(long duration);
    }
}
