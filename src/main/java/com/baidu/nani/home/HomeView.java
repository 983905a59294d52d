/*
 * Callbacks a home screen offers its presenter: it supplies its current video list and receives
 * loaded videos or users, loading state and error messages.
 */
package com.baidu.nani.home;

import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.data.VideoItemData;

import java.util.List;

public interface HomeView {

    List<VideoItemData> getVideoList();

    void onVideoListLoaded(List<VideoItemData> dataList, boolean isRefresh);

    void onUserListLoaded(List<UserItemData> dataList, boolean isRefresh);

    void showLoading();

    void hideLoading();

    void showMessage(String msg, String connectFailedTip, boolean isLoadMore);

}
