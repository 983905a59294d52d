package com.baidu.nani.person.callback;

public interface RefreshListener {
    /**
     * Sent by the new-user red packet view when its close button or its web page link is tapped.
     */
    void onRedPacketDone();
}
