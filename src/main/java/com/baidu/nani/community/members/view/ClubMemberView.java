/*
 * These are the callbacks the member presenter uses to update the screen: the leader header,
 * member pages with a refresh flag, errors, toggle and removal results at a list position, the end
 * of paging, and a full leader quota.
 */
package com.baidu.nani.community.members.view;

import com.baidu.nani.community.manage.snapshot.ManagerSnapshot;
import com.baidu.nani.community.members.bean.ClubMemberPageData;
import com.baidu.nani.corelib.data.UserItemData;
import com.baidu.nani.corelib.widget.ViewStateListener;

public interface ClubMemberView extends ViewStateListener {
    void showManagers(ManagerSnapshot snapshot);
    void showMembers(ClubMemberPageData pageData, boolean refresh) ;
    void showError(String errorMsg);
    void onViceManagerChanged(UserItemData user, int pos);
    void onMemberRemoved(UserItemData user, int pos);
    void showLoadEnd();
    void showManagersFull();

}
