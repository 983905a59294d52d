/*
 * Follows a video's author through a FollowLoader and marks an agree on the item itself. follow
 * writes the new follow state into the item before telling the view, so the item is updated even
 * when no view is attached. agree updates the item at once without waiting for the server.
 */
package com.baidu.nani.community.videodetail;

import com.baidu.nani.community.videodetail.contract.ClubFeedVideoView;
import com.baidu.nani.community.videodetail.contract.VideoDetailPresenter;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.request.FollowLoader;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ParseUtils;
import com.baidu.nani.videoplay.model.VideoOperationModel;

/**
 * Follows through c/c/user/follow and agrees through c/c/agree/opAgree. A follow answer that comes
 * after detachView is dropped.
 */
public class VideoDetailPresenterImpl implements VideoDetailPresenter {
    private ClubFeedVideoView view;
    private FollowLoader followLoader = new FollowLoader();
    private VideoOperationModel videoModel = new VideoOperationModel();

    @Override
    public void attachView(ClubFeedVideoView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void follow(final VideoItemData videoItem) {
        if (videoItem == null || videoItem.author_info == null) {
            return;
        }
        // The follow is sent by the author's user_name.
        followLoader.follow(videoItem.author_info.user_name, new ResultCallback<BaseEntityWrapper>() {
            @Override
            public void onSuccess(BaseEntityWrapper data) {
                videoItem.author_info.is_follow = "1";
                if (view != null) {
                    view.onFollowSuccess(videoItem);
                }
            }

            @Override
            public void onFailure(String errno, String error) {
                if (view != null) {
                    view.onFollowFailed(error);
                }
            }
        }, "3");
    }

    @Override
    public VideoItemData agree(VideoItemData videoItem) {
        // With a null callback the answer is ignored, so the count and flag below change whatever
        // the server says.
        videoModel.agreeVideo(videoItem, null);
        // A missing or unparsable count is taken as 0: "12" becomes "13", and null becomes "1".
        videoItem.agree_num = String.valueOf(ParseUtils.parseIntOrDefault(videoItem.agree_num, 0) + 1);
        videoItem.is_agreed = "1";
        return videoItem;
    }
}
