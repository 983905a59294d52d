/*
 * Serializable holder for a spliced video: the source path, the resulting video path and a list of
 * VideoPlayData entries, each set and read through plain accessors.
 */
package com.baidu.nani.record.editvideo.data;

import com.baidu.nani.record.player.VideoPlayData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if every VideoPlayData in the list is itself
 * serializable.
 */
public class VideoSpliceData implements Serializable{
    private String mOriginPath;
    private String mVideoPath;
    private ArrayList<VideoPlayData> mVideoPlayDataList;

    public String getOriginPath() {
        return mOriginPath;
    }

    public void setOriginPath(String originPath) {
        mOriginPath = originPath;
    }

    public ArrayList<VideoPlayData> getVideoPlayDataList() {
        return mVideoPlayDataList;
    }

    public void setVideoPlayDataList(ArrayList<VideoPlayData> videoPlayDataList) {
        this.mVideoPlayDataList = videoPlayDataList;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }
}
