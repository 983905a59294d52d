/*
 * Preview view contract: take a video, then resume, pause and release.
 */
package com.baidu.nani.record.preview;

import com.baidu.nani.corelib.data.VideoInfo;

public interface InStepPreview {
    void setVideoInfo(VideoInfo videoInfo);

    void resume();

    void pause();

    void release();
}
