package com.baidu.nani.ffmpeglibraay.model;

/**
 * The state of a compress-only task once it is over: the video it worked on.
 */
public class OnlyCompressOverBean {
    private String videoPath;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
