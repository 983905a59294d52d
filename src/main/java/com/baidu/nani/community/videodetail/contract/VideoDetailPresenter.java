package com.baidu.nani.community.videodetail.contract;

import com.baidu.nani.corelib.data.VideoItemData;

/**
 * Follows the author of a club feed video and agrees to the video.
 */
public interface VideoDetailPresenter {
    void attachView(ClubFeedVideoView view);

    void detachView();

    /**
     * Follows the video's author; the outcome goes to the view.
     */
    void follow(VideoItemData videoItem);

    /**
     * Sends the agree and returns the item, marked agreed with its count one higher.
     */
    VideoItemData agree(VideoItemData videoItem);
}
