package com.baidu.nani.corelib.net.upload.video;

/**
 * The end of a video upload: the URL and MD5 the server gives the whole video, or its error.
 */
public class VideoFinishResult {
    private final int errorNo;
    private final String errorMessage;
    private final String videoUrl;
    private final String videoMd5;

    public VideoFinishResult(ChunkResult result) {
        this.errorNo = result.code;
        this.errorMessage = result.message;
        this.videoUrl = result.videoUrl;
        this.videoMd5 = result.videoMd5;
    }

    public boolean isSuccess() {
        return errorNo == 0 && videoUrl != null && !videoUrl.isEmpty();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoMd5() {
        return videoMd5;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * A line for the publish log.
     */
    public String getLog() {
        return "code=" + errorNo + " msg=" + errorMessage + " url=" + videoUrl;
    }
}
