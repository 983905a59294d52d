/*
 * Callback for the quit screen that receives whether the quit succeeded and the message to show.
 */
package com.baidu.nani.community.manage.view;

import com.baidu.nani.corelib.widget.ViewStateListener;

public interface QuitCommunityView extends ViewStateListener {
    void showQuitResult(boolean success, String msg);
}
