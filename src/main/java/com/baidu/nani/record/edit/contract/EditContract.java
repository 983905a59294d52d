/*
 * Declares both sides of the edit screen. The presenter takes results from screens started for
 * result, each wrapped in an EditDataReader, and decides whether the screen may close. The
 * callback lists the view operations the presenter drives: messages, clip lists, effects, filters,
 * music and volume, playback, loading state and progress.
 */
package com.baidu.nani.record.edit.contract;

import com.baidu.nani.corelib.data.VideoInfo;
import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.editvideo.particle.ParticleEffect;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;
import com.baidu.nani.record.magicmusic.effect.BaseEffect;
import com.baidu.nani.record.edit.data.EditDataHolder;
import com.baidu.nani.record.edit.data.EditDataReader;
import com.baidu.nani.record.player.VideoPlayData;

import java.util.List;

public interface EditContract {
    /**
     * canExit gates the activity's back press; each of the five result methods takes the extras of
     * one returned result.
     */
    interface EditPresenter extends com.baidu.nani.corelib.operation.Presenter<EditCallback> {
        boolean canExit();

        void onEditResult(EditDataReader data);

        void onMusicResult(EditDataReader data);

        void onLocationResult(EditDataReader data);

        void onFilterResult(EditDataReader data);

        void onTagResult(EditDataReader data);
    }

    interface EditCallback {
        void showMessage(String caption, String content);

        void reset();

        void showToast(String text);

        void selectTab(int type);

        void setControlsEnabled(boolean enabled, boolean all);

        void updateClips(List<VideoPlayData> clips);

        void applyEffects(List<BaseEffect> effects, List<ParticleEffect> fluxEffect, BaseEffect defEffect);

        void applyEffect(VideoEffectData effect);

        void applyFilter(EffectItem<FilterValue> filter);

        /**
         * Replaces the clip list together with its video info and the float newRadio.
         */
        void applyClips(List<VideoPlayData> clips, VideoInfo videoInfo, float newRadio);

        void applyMusic(CloudMusicResult.MusicTagList.MusicInfo music);

        /**
         * Receives both the outgoing and the incoming music entry rather than only the new one.
         */
        void replaceMusic(CloudMusicResult.MusicTagList.MusicInfo oldMusic,
                          CloudMusicResult.MusicTagList.MusicInfo newMusic);

        void applyMusicVolume(CloudMusicResult.MusicTagList.MusicInfo music, float volume);

        void applyEditData(EditDataHolder data);

        void setLoading(boolean loading);

        void setPlaying(boolean playing);

        void seekTo(int msec);

        void setStatus(String status);

        void setProgress(int progress);

        void setTitle(String text);
    }
}
