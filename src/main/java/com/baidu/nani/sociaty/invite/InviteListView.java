/*
 * View side of the invite list: takes a page of invites and whether it is a refresh.
 */
package com.baidu.nani.sociaty.invite;

import com.baidu.nani.corelib.widget.ViewStateListener;
import com.baidu.nani.sociaty.data.InviteItemData;

import java.util.List;

public interface InviteListView extends ViewStateListener {
    void showInviteList(boolean isRefresh, List<InviteItemData> listData);
}
