package com.baidu.nani.community.videodetail.contract;

import com.baidu.nani.corelib.data.VideoItemData;

/**
 * The club feed video page, as its presenter tells it how a follow went.
 */
public interface ClubFeedVideoView {
    void onFollowSuccess(VideoItemData videoItem);

    void onFollowFailed(String message);
}
