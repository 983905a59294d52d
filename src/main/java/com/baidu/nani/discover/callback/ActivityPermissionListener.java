/*
 * Receives a checked video together with its club activity permission and whether the user may
 * vote.
 */
package com.baidu.nani.discover.callback;

import com.baidu.nani.corelib.data.ClubActPermission;
import com.baidu.nani.corelib.data.VideoItemData;

public interface ActivityPermissionListener {

    void onPermissionChecked(VideoItemData videoItemData, ClubActPermission permission, boolean canVote);
}
