package com.baidu.nani.corelib.data;

import java.io.Serializable;
import java.util.List;

/**
 * A recorded or chosen video on its way through recording, clipping, effects and editing to the
 * upload: its file, size and length, how it was made, and what the user used on it (lists of ids for
 * the statistics of the post).
 */
public class VideoInfo implements Serializable {
    /** Whether the recording holds the user's own sound (not only the chosen music). */
    public boolean hasUserAudio;
    /** Whether music was chosen while recording. */
    public boolean isRecordChoosedMusic;
    /** The chosen music as it was before it was cut to the video. */
    public String mOriginMusicPath;

    private String videoPath;
    private String videoUrl;
    private String effectTempPath;
    private String videoTransPath1;
    private String videoTransPath2;
    private String inStepVideoPath;
    private String joinVideoTid;
    private int inStepVideoDuration;
    private int videoType;
    private int videoRecordType;
    private int videoDuration;
    private int maxRecordDuration;
    private int videoWidth;
    private int videoHeight;
    private long videoLength;
    private boolean isCompressedVideo;
    private List<String> beautifyListInfo;
    private List<String> speedListInfo;
    private List<String> filterListInfo;
    private List<String> stickListInfo;
    private List<String> materialListInfo;
    private List<String> musicListInfo;
    private List<String> filterEffectListInfo;
    private List<String> particleEffectListInfo;
    private List<String> tranEffectListInfo;
    private List<String> timeEffectListInfo;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The video as recorded or chosen, the source that frames are cut from.
     */
    public String getOriginalVideoPath() {
        return videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setEffectTempPath(String effectTempPath) {
        this.effectTempPath = effectTempPath;
    }

    public String getVideoTransPath1() {
        return videoTransPath1;
    }

    public void setVideoTransPath1(String videoTransPath1) {
        this.videoTransPath1 = videoTransPath1;
    }

    public String getVideoTransPath2() {
        return videoTransPath2;
    }

    public void setVideoTransPath2(String videoTransPath2) {
        this.videoTransPath2 = videoTransPath2;
    }

    public String getInStepVideoPath() {
        return inStepVideoPath;
    }

    public void setInStepVideoPath(String inStepVideoPath) {
        this.inStepVideoPath = inStepVideoPath;
    }

    public int getInStepVideoDuration() {
        return inStepVideoDuration;
    }

    public void setInStepVideoDuration(int inStepVideoDuration) {
        this.inStepVideoDuration = inStepVideoDuration;
    }

    public String getJoinVideoTid() {
        return joinVideoTid;
    }

    public void setJoinVideoTid(String joinVideoTid) {
        this.joinVideoTid = joinVideoTid;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getVideoRecordType() {
        return videoRecordType;
    }

    public void setVideoRecordType(int videoRecordType) {
        this.videoRecordType = videoRecordType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getMaxRecordDuration() {
        return maxRecordDuration;
    }

    public void setMaxRecordDuration(int maxRecordDuration) {
        this.maxRecordDuration = maxRecordDuration;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
    }

    public boolean isCompressedVideo() {
        return isCompressedVideo;
    }

    public void setIsCompressedVideo(boolean isCompressedVideo) {
        this.isCompressedVideo = isCompressedVideo;
    }

    public void setBeautifyListInfo(List<String> list) {
        beautifyListInfo = list;
    }

    public void setSpeedListInfo(List<String> list) {
        speedListInfo = list;
    }

    public void setFilterListInfo(List<String> list) {
        filterListInfo = list;
    }

    public void setStickListInfo(List<String> list) {
        stickListInfo = list;
    }

    public void setMaterialListInfo(List<String> list) {
        materialListInfo = list;
    }

    public void setMusicListInfo(List<String> list) {
        musicListInfo = list;
    }

    public void setFilterEffectListInfo(List<String> list) {
        filterEffectListInfo = list;
    }

    public void setParticleEffectListInfo(List<String> list) {
        particleEffectListInfo = list;
    }

    public void setTranEffectListInfo(List<String> list) {
        tranEffectListInfo = list;
    }

    public void setTimeEffectListInfo(List<String> list) {
        timeEffectListInfo = list;
    }
}
