/*
 * Holds one local video's metadata: path, duration in milliseconds as read from the media
 * metadata, size, mime type, thumbnail path and rotation. It also decides whether the video can be
 * picked: isSelectable combines a 3-second minimum, an optional step-duration minimum and an
 * API-level rule.
 */
package com.baidu.nani.record.local.data;

import com.baidu.nani.corelib.util.ResourceUtil;

public class LocalVideoInfo {
    private String videoId;
    private String videoPath;
    private long duration;
    private String mimeType;
    private int width;
    private int height;
    private String thumbnailPath;
    private long lastModified;
    /**
     * Set true once metadata extraction finishes without an exception.
     */
    private boolean hasLoaded = false;
    /**
     * Zero means no step minimum applies in isSelectable.
     */
    private long inStepDuration = 0l;
    private int rotation;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int videoWidth) {
        this.width = videoWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int videoHeight) {
        this.height = videoHeight;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setHasLoaded(boolean hasLoaded) {
        this.hasLoaded = hasLoaded;
    }

    public boolean getHasLoaded() {
        return hasLoaded;
    }

    /**
     * Compares whole seconds. For example, a step of 12500 gives 12 and a duration of 12900 gives
     * 12, which passes. A duration of 11999 gives 11, which fails. Without a step, only the 3000
     * ms minimum applies.
     */
    public boolean isSelectable() {
        long stepDuration = inStepDuration / 1000l;
        long myDuration = duration / 1000l;
        boolean selectable = isLongEnough();
        if (stepDuration > 0l) {
            selectable = myDuration >= stepDuration && isLongEnough();
        }

        // On devices without API 17 this overrides everything above: only durations up to 15000 ms
        // pass, and the 3000 ms minimum and step checks are ignored.
        if (!ResourceUtil.hasApi17) {
            selectable = duration <= 15000L;
        }

        return selectable;
    }

    /**
     * Minimum length is 3000 ms, inclusive.
     */
    public boolean isLongEnough() {
        return duration >= 3000L;
    }

    public void setInStepDuration(long inStepVideoDuration) {
        inStepDuration = inStepVideoDuration;
    }

    public long getInStepDuration() {
        return inStepDuration;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int videoRotation) {
        rotation = videoRotation;
    }
}
