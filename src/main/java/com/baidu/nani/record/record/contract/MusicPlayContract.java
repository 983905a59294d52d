/*
 * Contract for music clipping. A presenter is bound to a drag-clip view, a record listener and a
 * selection listener. A selection listener is told when a music item is selected or cancelled. The
 * drag-clip view reports whether it is dragging, takes clip, drag and timer listeners, and is
 * given the play position and music duration as long values.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.common.ClipEventListener;
import com.baidu.nani.record.common.FollowRhythmControl;
import com.baidu.nani.record.music.MusicDragClipLayout;
import com.baidu.nani.record.record.data.RecordArgsParser;
import com.baidu.nani.widget.ClipDragHelper;

public interface MusicPlayContract {
    /**
     * Presenter attached to a MusicDragClipView; record and selection listeners are bound
     * separately through the two methods below.
     */
    interface MusicClipPresenter extends FollowRhythmControl, Presenter<MusicDragClipView>{
        void bindRecordListener(RecordArgsParser recordEventListener);
        void bindSelectionListener(MusicSelectionListener listener);
    }

    interface MusicSelectionListener {
        void onMusicSelected(CloudMusicResult.MusicTagList.MusicInfo item);
        void onMusicCancelled(CloudMusicResult.MusicTagList.MusicInfo item);
    }

    /**
     * Extends FollowRhythmControl like the presenter, so rhythm control calls can be made on the
     * view directly.
     */
    interface MusicDragClipView extends FollowRhythmControl {
        void setClipEventListener(ClipEventListener clipEventListener);

        boolean isDragging();

        void setMusicDragClipViewListener(ClipDragHelper.ClipDragListener listener);

        void setOnClipMusicTimerScheduleListener(MusicDragClipLayout.OnClipMusicTimerScheduleListener listener);

        void setMusicPlayPosition(long currentTime);

        void clearClip();

        void setMusicDuration(long musicDuration);

        /**
         * Runs the action on the view's thread once it is attached.
         */
        boolean post(Runnable action);
    }

}
