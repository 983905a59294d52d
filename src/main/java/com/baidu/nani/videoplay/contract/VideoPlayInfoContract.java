/*
 * Declares the callbacks a video detail view implements to receive results: video info and item
 * data, praise, share, follow, vote and visibility outcomes, deletion and report notices, errors
 * and toasts, like-image and animation assets, and requests to play a path. Every method is void
 * except getImageSize, which the view answers for a file path with an int array. The presenter
 * interface adds nothing to the base Presenter and gives it no view type argument.
 */
package com.baidu.nani.videoplay.contract;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.videoplay.model.VideoInfoResult;

import org.json.JSONObject;

public interface VideoPlayInfoContract {
    interface VideoPlayInfoView {
        void showVideoInfo(VideoInfoResult videoInfoResult);

        void onPraiseResult(BaseEntityWrapper entityWrapper);

        void showVideoItem(VideoItemData videoItemData);

        void updateVideoItem(VideoItemData videoItemData);

        void onVideoInfoFailed(String videoUrl);

        int[] getImageSize(String filePath);

        void onVoteSuccess(String message);

        void onFollowFailed(String errMsg);

        void showOperationError(String errMsg);

        void onVideoMadePrivate(VideoItemData videoItemData);

        void onVideoMadePublic(VideoItemData videoItemData);

        void setLikeImage(String filePath, int width, int height);

        void showFollowLayout(VideoItemData videoItemData);

        void setUnlikedImage(String filePath);

        void onShareResult(BaseEntityWrapper entityWrapper);

        void setLikeAnimationJson(JSONObject animationJson);

        void onFollowSuccess(VideoItemData videoItemData);

        void playVideo(String path, String tid, String videoWidth, String videoHeight, boolean ignoreSomeConditions);

        void showToast(String message);

        void onVideoDeleted();

        void hideFollowLayout();

        void showErrorMessage(String message);

        void setLikedImage(String filePath);

        void onReported();

        void onPraiseFailedOffline();
    }

    interface VideoPlayInfoPresenter extends Presenter {

    }
}
