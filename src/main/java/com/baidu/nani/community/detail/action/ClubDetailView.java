/*
 * Contract for a club detail screen: it supplies the club id, its recycler view and items by
 * position, and receives club details, pages of videos, messages and refresh completion, on top of
 * ViewStateListener.
 */
package com.baidu.nani.community.detail.action;

import android.support.v7.widget.RecyclerView;

import com.baidu.nani.community.detail.data.ClubDetailResult;
import com.baidu.nani.corelib.data.VideoItemData;
import com.baidu.nani.corelib.widget.ViewStateListener;

import java.util.List;

public interface ClubDetailView extends ViewStateListener {
	String getClubId();
	void showClubDetail(ClubDetailResult.Data data);

	void showVideoList(List<VideoItemData> videos, boolean hasNext, boolean clear);

	RecyclerView getRecyclerView();

	void showMessage(String errorCode, String errorMsg);

	void onRefreshComplete();

	VideoItemData getVideoItem(int position);
}
