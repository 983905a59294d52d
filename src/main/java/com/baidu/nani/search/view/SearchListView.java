/*
 * View contract for the paged search lists: the presenter pushes user or club pages with a refresh
 * flag, and uses the attach and detach calls inherited from ViewStateListener around each load.
 */
package com.baidu.nani.search.view;

import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.search.data.SearchAndRecommendResponse;
import com.baidu.nani.search.data.SearchClubInfoData;

import java.util.List;

public interface SearchListView extends ViewStateListener {

    void showUsers(boolean refresh, List<SearchAndRecommendResponse> data);

    void showClubs(boolean refresh, List<SearchClubInfoData> data);
}
