/*
 * Screen contract that adds delivery of one page of activity data to the view-state callbacks.
 */
package com.baidu.nani.discover.view;

import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.discover.data.DiscoverActivityResult;

public interface DiscoverActivityView extends ViewStateListener {

    void showActivityData(boolean isFirstPage, DiscoverActivityResult.Data data);
}
