/*
 * Contract for the music panel view and the host it is attached to. The view shows or hides the
 * panel, sets a clip range as start and end ints, shows a music item, and toggles clipping. It
 * also builds a GlRenderer for a drag clip from an origin path, a single-song flag and a maximum
 * duration. The host gives it access to the effect panel view.
 */
package com.baidu.nani.record.record.contract;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.record.common.FollowRhythmMusicHost;
import com.baidu.nani.record.record.renderer.GlRenderer;

public interface MusicPanelContract {

    interface MusicPanelView extends Presenter<MusicPanelHost>,
            FollowRhythmMusicHost{

        void setMusicPanelVisible(boolean isShow);

        void setClipRange(int start, int end);

        void showMusic(CloudMusicResult.MusicTagList.MusicInfo musicInfo);

        GlRenderer createDragClip(String originPath,
                                  boolean isSingleSong,
                                  long maxDuration);

        void setMusicClipEnabled(boolean enabled);
    }

    interface MusicPanelHost {

        RecordEffectContract.RecordEffectView getEffectPanelView();

    }
}
