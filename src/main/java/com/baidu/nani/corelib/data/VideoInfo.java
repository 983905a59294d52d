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
    /** The id the server gave the recording's own sound once it was uploaded as music. */
    public String mOriginMusicId;

    private String videoPath;
    private String videoUrl;
    private String videoMd5;
    private long thumbId;
    private String effectTempPath;
    private transient String originalVideoPath;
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
        this.originalVideoPath = null;
    }

    /**
     * The video as recorded or chosen, the source that frames are cut from.
     */
    public String getOriginalVideoPath() {
        return originalVideoPath != null ? originalVideoPath : videoPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoMd5(String videoMd5) {
        this.videoMd5 = videoMd5;
    }

    public void setThumbId(long thumbId) {
        this.thumbId = thumbId;
    }

    /**
     * Posts the video that the replication effect made instead of the recording, and gives the
     * recording's path (it may go once the post is made); null when there is no such video.
     */
    public String replaceEffectTempPath2VideoPath() {
        if (effectTempPath == null || effectTempPath.isEmpty()) {
            return null;
        }
        String recorded = videoPath;
        originalVideoPath = recorded;
        videoPath = effectTempPath;
        effectTempPath = null;
        return recorded;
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

    public List<String> getMusicListInfo() {
        return musicListInfo;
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

    /**
     * One entry of the post's video_other object: "name":["id",...], or null when nothing was used.
     */
    private static String build(String name, List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder entry = new StringBuilder("\"").append(name).append("\":[");
        for (int i = 0; i < ids.size(); i++) {
            entry.append(i > 0 ? "," : "").append('"').append(ids.get(i)).append('"');
        }
        return entry.append(']').toString();
    }

    public String buildMusic() {
        return build("music_id", musicListInfo);
    }

    public String buildFilter() {
        return build("filter_id", filterListInfo);
    }

    public String buildSticker() {
        return build("sticker_id", stickListInfo);
    }

    public String buildBeautify() {
        return build("beautify_id", beautifyListInfo);
    }

    public String buildFilterEffect() {
        return build("effect_filter_id", filterEffectListInfo);
    }

    public String buildParticleEffect() {
        return build("effect_particle_id", particleEffectListInfo);
    }

    public String buildSpeedArray() {
        return build("speed_id", speedListInfo);
    }

    public String buildTimeEffect() {
        return build("effect_time_id", timeEffectListInfo);
    }

    public String buildMaterial() {
        return build("material_id", materialListInfo);
    }

    public String buildTransVideo() {
        return build("trans_video_id", tranEffectListInfo);
    }

    /**
     * The post's content: the uploaded video as a JSON object (its URL, MD5, cover picture, size
     * and length).
     */
    public String buildContent() {
        try {
            return new org.json.JSONObject()
                    .put("video_url", videoUrl)
                    .put("video_md5", videoMd5)
                    .put("thumb_id", thumbId)
                    .put("video_width", videoWidth)
                    .put("video_height", videoHeight)
                    .put("video_size", videoLength)
                    .put("video_duration", videoDuration)
                    .toString();
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
