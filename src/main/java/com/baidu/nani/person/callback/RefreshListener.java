package com.baidu.nani.person.callback;

public interface RefreshListener {
    /**
     * Takes no arguments; the receiver decides what to reload.
     */
    void onRefresh();
}
