package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.record.RecordTimeInfo;

import java.io.Serializable;

/**
 * One recorded segment: its file and its length and speed. inDraft marks a segment that a saved
 * draft still needs, so its file is kept.
 */
public class VideoRecordInfo implements Serializable {
    private String videoPath;
    private RecordTimeInfo recordTimeInfo;
    private boolean inDraft;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public RecordTimeInfo getRecordTimeInfo() {
        return recordTimeInfo;
    }

    public void setRecordTimeInfo(RecordTimeInfo recordTimeInfo) {
        this.recordTimeInfo = recordTimeInfo;
    }

    public boolean isInDraft() {
        return inDraft;
    }

    public void setInDraft(boolean inDraft) {
        this.inDraft = inDraft;
    }
}
