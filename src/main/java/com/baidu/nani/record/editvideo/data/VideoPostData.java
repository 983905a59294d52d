/*
 * A mutable bag of post fields with a getter and setter for most of them. The cover path and
 * first-frame path are also public fields, so writing them directly or through their setters has
 * the same effect. Only topicId and video_local_codec start with non-default values, -1 and "0";
 * every other field starts null, 0 or false.
 */
package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.corelib.data.VideoInfo;

/**
 * What is published with a video: title, topic, location, club, privacy, the cover and first
 * frame (local paths, then the picture ids the uploads return) and the video itself.
 */
public class VideoPostData {
    /**
     * This is public and is also reached through getCoverImagePath and setCoverImagePath; both
     * routes read and write this one field.
     */
    public String mCoverImagePath;
    public String mFirstFrameImagePath;
    private String title;
    private String topic;
    private int topicId = -1;
    /**
     * This is an int flag rather than a boolean, and it stays 0 until set.
     */
    private int topicFirstUse;
    private boolean isPrivateVideo;
    private boolean saveDCIM;
    private boolean isFromDraft;
    /**
     * This is a string, not a boolean, so it keeps whatever text it is given, including null.
     */
    private String isReward;
    private int fromPage;
    private ClubData clubData;
    /**
     * This is kept apart from clubData, and nothing in this class ties the two together.
     */
    private String clubActType;
    private Location location;
    private VideoInfo videoInfo;
    /**
     * The cover's id, width and height have setters only in this class. They sit beside the local
     * path in mCoverImagePath and hold what the cover upload returns.
     */
    private String coverImageId;
    private int coverImageWidth;
    private int coverImageHeight;
    private String firstVideoFrameId;
    private String gifCoverId;
    /**
     * "1" when the video was re-encoded on the device (a clipped local video or a filter), else
     * "0".
     */
    public String video_local_codec = "0";

    /**
     * Where the video was shot: is_location 2 with a place, 1 when the user chose none.
     */
    public static class Location {
        /**
         * Latitude and longitude are kept as strings, so no parsing or range check happens here.
         */
        public String addr_name;
        public String lat;
        public String lng;
        /**
         * This int has no initializer, so a Location built without setting it reads 0, which is
         * neither of the two values described above.
         */
        public int is_location;
    }

    public String getCoverImagePath() {
        return mCoverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.mCoverImagePath = coverImagePath;
    }

    public String getFirstFrameImagePath() {
        return mFirstFrameImagePath;
    }

    public void setFirstFrameImagePath(String firstFrameImagePath) {
        this.mFirstFrameImagePath = firstFrameImagePath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * -1 when no topic was chosen.
     */
    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicFirstUse() {
        return topicFirstUse;
    }

    public void setTopicFirstUse(int topicFirstUse) {
        this.topicFirstUse = topicFirstUse;
    }

    /**
     * The boolean getters are named getIsPrivateVideo and getIsFromDraft but isSaveDCIM; only the
     * naming differs, not the behaviour.
     */
    public boolean getIsPrivateVideo() {
        return isPrivateVideo;
    }

    public void setIsPrivateVideo(boolean isPrivateVideo) {
        this.isPrivateVideo = isPrivateVideo;
    }

    public boolean isSaveDCIM() {
        return saveDCIM;
    }

    public void setSaveDCIM(boolean saveDCIM) {
        this.saveDCIM = saveDCIM;
    }

    public boolean getIsFromDraft() {
        return isFromDraft;
    }

    public void setIsFromDraft(boolean isFromDraft) {
        this.isFromDraft = isFromDraft;
    }

    public String getIsReward() {
        return isReward;
    }

    public void setIsReward(String isReward) {
        this.isReward = isReward;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public ClubData getClubData() {
        return clubData;
    }

    public void setClubData(ClubData clubData) {
        this.clubData = clubData;
    }

    public String getClubActType() {
        return clubActType;
    }

    public void setClubActType(String clubActType) {
        this.clubActType = clubActType;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setCoverImageId(String coverImageId) {
        this.coverImageId = coverImageId;
    }

    public void setCoverImageWidth(int coverImageWidth) {
        this.coverImageWidth = coverImageWidth;
    }

    public void setCoverImageHeight(int coverImageHeight) {
        this.coverImageHeight = coverImageHeight;
    }

    public String getFirstVideoFrameId() {
        return firstVideoFrameId;
    }

    public void setFirstVideoFrameId(String firstVideoFrameId) {
        this.firstVideoFrameId = firstVideoFrameId;
    }

    public String getGifCoverId() {
        return gifCoverId;
    }

    public void setGifCoverId(String gifCoverId) {
        this.gifCoverId = gifCoverId;
    }
}
