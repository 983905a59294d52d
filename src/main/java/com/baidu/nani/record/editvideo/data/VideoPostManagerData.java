package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.corelib.data.VideoExtraData;
import com.baidu.nani.record.replication.model.ReplicationData;

/**
 * Everything a post or a draft holds: what to publish (VideoPostData), how to mux the video
 * (VideoMuxerData), the recorded segments, the splice clips, the record extras and the cut-out
 * data. DraftRepository stores it as Gson JSON, so the field names are the stored format.
 */
public class VideoPostManagerData {
    /**
     * The app version that wrote the draft; drafts without one are the old format.
     */
    public String mVersionName;
    /**
     * The draft's row id, or -1 while it has none.
     */
    public long mDBId = -1;
    private VideoPostData videoPostData;
    private VideoMuxerData videoMuxerData;
    private VideoRecordBox videoRecordBox;
    private VideoSpliceData videoSpliceData;
    private VideoExtraData videoExtraData;
    private ReplicationData replicationData;

    public void setVersionName(String versionName) {
        this.mVersionName = versionName;
    }

    public VideoPostData getVideoPostData() {
        return videoPostData;
    }

    public void setVideoPostData(VideoPostData videoPostData) {
        this.videoPostData = videoPostData;
    }

    public VideoMuxerData getVideoMuxerData() {
        return videoMuxerData;
    }

    public void setVideoMuxerData(VideoMuxerData videoMuxerData) {
        this.videoMuxerData = videoMuxerData;
    }

    public VideoRecordBox getVideoRecordBox() {
        return videoRecordBox;
    }

    public void setVideoRecordBox(VideoRecordBox videoRecordBox) {
        this.videoRecordBox = videoRecordBox;
    }

    public VideoSpliceData getVideoSpliceData() {
        return videoSpliceData;
    }

    public void setVideoSpliceData(VideoSpliceData videoSpliceData) {
        this.videoSpliceData = videoSpliceData;
    }

    public VideoExtraData getVideoExtraData() {
        return videoExtraData;
    }

    public void setVideoExtraData(VideoExtraData videoExtraData) {
        this.videoExtraData = videoExtraData;
    }

    public ReplicationData getReplicationData() {
        return replicationData;
    }

    public void setReplicationData(ReplicationData replicationData) {
        this.replicationData = replicationData;
    }
}
