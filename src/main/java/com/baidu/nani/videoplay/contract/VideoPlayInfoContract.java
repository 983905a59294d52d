package com.baidu.nani.videoplay.contract;

import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.entity.result.BaseEntityWrapper;
import com.baidu.nani.corelib.operation.Presenter;
import com.baidu.nani.videoplay.model.VideoInfoResult;

import org.json.JSONObject;

public interface VideoPlayInfoContract {
    /**
     * Everything the info presenter can drive on the video page: data, author, like state,
     * sharing, and the error, empty and loading states.
     */
    interface VideoPlayInfoView {
        void showVideoInfo(VideoInfoResult videoInfoResult);

        void showEntity(BaseEntityWrapper entityWrapper);

        void showVideoItem(VideoItemData videoItemData);

        void updateVideoItem(VideoItemData videoItemData);

        void setCoverUrl(String coverUrl);

        /**
         * The only query on this view. The other methods push data to it.
         */
        int[] getVideoSize(String originalUrl);

        void showAvatar(String avatar);

        void showTitle(String title);

        void showDescription(String description);

        void showAuthorInfo(VideoItemData videoItemData);

        void showVideoDetail(VideoItemData videoItemData);

        void showVideoSize(String originalUrl, int width, int height);

        void showLikeState(VideoItemData videoItemData);

        void showRemind(String tip);

        void updateEntity(BaseEntityWrapper entityWrapper);

        void showExtraInfo(JSONObject extra_info);

        void markVideoPlayed(VideoItemData videoItemData);

        void showShareData(String title, String content, String tiebaShare, String avatarUrl, boolean showFinance);

        void showToast(String message);

        void showErrorView();

        void showNetworkError();

        void showErrorMessage(String message);

        void showMessage(String message);

        void hideLoading();

        void showEmpty();
    }

    /**
     * Marker type; its methods all come from Presenter.
     */
    interface VideoPlayInfoPresenter extends Presenter {

    }
}
