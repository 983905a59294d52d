package com.baidu.nani.person.callback;

public interface TabListener {
    /**
     * Receives the tab type that has just been selected.
     */
    void onTabChanged(int tabType);
}
