/*
 * Callback receiving loaded users and whether more of them remain.
 */
package com.baidu.nani.person.callback;

import com.baidu.nani.corelib.data.UserItemData;

import java.util.List;

public interface UserListListener {
    void onUsersLoaded(boolean hasMore, List<UserItemData> users);
}
