/*
 * Holds the mix settings as plain fields with a getter and setter each. Nothing is checked or
 * derived, so whatever a caller stores is exactly what the muxing step reads back.
 */
package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.corelib.entity.result.CloudMusicResult;
import com.baidu.nani.record.EffectItem;
import com.baidu.nani.record.filter.FilterValue;
import com.baidu.nani.record.magicmusic.VideoEffectData;

/**
 * What VideoMuxPresenter mixes before upload: the edited video, the chosen music and filter, the
 * magic, time and particle effects, and the two track volumes (0 to 1).
 */
public class VideoMuxerData {
    /**
     * The path of the edited video file that the mix starts from; it is null until setVideoPath
     * runs.
     */
    private String videoPath;
    private CloudMusicResult.MusicTagList.MusicInfo musicInfo;
    /**
     * This is the same EffectItem<FilterValue> type that VideoRecordBox keeps as its filter
     * effect, so a recorded choice can be stored here without conversion.
     */
    private EffectItem<FilterValue> filterValue;
    private VideoEffectData videoEffectData;
    /**
     * Neither volume has an initializer, so both read 0f, not full volume, until their setters
     * run.
     */
    private float originMusicVolume;
    private float underStoreVolume;
    /**
     * This is false until set, like every boolean in this class.
     */
    private boolean hasOriginMusic;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public CloudMusicResult.MusicTagList.MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(CloudMusicResult.MusicTagList.MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public EffectItem<FilterValue> getFilterValue() {
        return filterValue;
    }

    public void setFilterValue(EffectItem<FilterValue> filterValue) {
        this.filterValue = filterValue;
    }

    public VideoEffectData getVideoEffectData() {
        return videoEffectData;
    }

    public void setVideoEffectData(VideoEffectData videoEffectData) {
        this.videoEffectData = videoEffectData;
    }

    /**
     * The volume of the video's own sound.
     */
    public float getOriginMusicVolume() {
        return originMusicVolume;
    }

    public void setOriginMusicVolume(float originMusicVolume) {
        this.originMusicVolume = originMusicVolume;
    }

    /**
     * The volume of the added music.
     */
    public float getUnderStoreVolume() {
        return underStoreVolume;
    }

    public void setUnderStoreVolume(float underStoreVolume) {
        this.underStoreVolume = underStoreVolume;
    }

    public boolean isHasOriginMusic() {
        return hasOriginMusic;
    }

    public void setHasOriginMusic(boolean hasOriginMusic) {
        this.hasOriginMusic = hasOriginMusic;
    }
}
